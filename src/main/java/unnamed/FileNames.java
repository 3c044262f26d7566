package unnamed;

import org.apache.commons.io.FilenameUtils;

/** How the files of a kind are named: a base name, with or without the kind's extension. */
public class FileNames {

	private final String extension;

	public FileNames(String extension) {
		this.extension = extension;
	}

	/** The names of files like {@code file}: with its extension. */
	public static FileNames forFile(java.io.File file) {
		return new FileNames("." + FilenameUtils.getExtension(file.getName()));
	}

	/** {@code name}, with the extension when {@code withExtension}. */
	public String withName(String name, boolean withExtension) {
		return withExtension ? name + extension : name;
	}

}
