package unnamed;

import org.apache.commons.io.FilenameUtils;

/** A type of files, known by its extension. */
public interface FileFilter2 {

	/** The type whose files hold their content as is. */
	FileFilter2 DEFAULT = new ExtensionFileType("");

	/** The readable content stream of a raw stream of the type's files. */
	java.io.InputStream wrap(java.io.InputStream raw) throws java.io.IOException;

	/** The glob pattern of the extensions of the type's files, without the dot ({@code png}, {@code {jpg,jpeg}}); none by default. */
	default String getExtensionPattern() {
		return "";
	}

	/** The name of the type's file called {@code name}: with its extension, or only the extension when {@code bare}. */
	default String getFileName(String name, boolean bare) {
		return bare ? "" : name;
	}

	/** The suffix of the type's files: the dotted extension. */
	default String getSuffix() {
		return getFileName("", true);
	}

	/** A file name without its extension. */
	static String baseNameOf(String fileName) {
		return FilenameUtils.getBaseName(fileName);
	}
}
