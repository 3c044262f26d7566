package unnamed;

import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/** A type of files known by one extension (given without the dot); it reads as the dotted extension ("" for none). */
public class ExtensionFileType implements FileFilter2, CharSequence, SessionItem {

	private final String extension;

	/** The file the type was taken from, or null. */
	private java.nio.file.Path path;

	/** The type of folders. */
	public static final ExtensionFileType DIRECTORY = new ExtensionFileType("");

	/** The type of {@code file}: {@link #DIRECTORY} for a folder, else the type of its extension. */
	public static ExtensionFileType of(java.io.File file) {
		return file.isDirectory() ? DIRECTORY : new ExtensionFileType(FilenameUtils.getExtension(file.getName()));
	}

	public ExtensionFileType(String extension) {
		this.extension = extension;
	}

	/** The type of {@code file}'s extension. */
	public ExtensionFileType(java.io.File file) {
		this(FilenameUtils.getExtension(file.getName()));
		this.path = file.toPath();
	}

	/** The file the type was taken from (see {@link #ExtensionFileType(java.io.File)}), or null. */
	@Override
	public java.nio.file.Path getPath() {
		return path;
	}

	/** The chooser filter of the type, described by {@code description}: its files "*.extension". */
	public javafx.stage.FileChooser.ExtensionFilter getFilter(Messages description) {
		return new javafx.stage.FileChooser.ExtensionFilter(String.valueOf(description), "*." + extension);
	}

	public String getExtension() {
		return extension;
	}

	/** Files known by their extension hold their content as is. */
	@Override
	public java.io.InputStream wrap(java.io.InputStream raw) {
		return raw;
	}

	@Override
	public String getExtensionPattern() {
		return extension;
	}

	@Override
	public String getFileName(String name, boolean bare) {
		return bare ? "." + extension : name + "." + extension;
	}

	/** {@code name} ending in the extension: added when {@code force} or when the name has another one. */
	public String withExtension(String name, boolean force) {
		if (extension.equalsIgnoreCase(FilenameUtils.getExtension(name)))
			return name;
		return force || FilenameUtils.getExtension(name).isEmpty() ? name + "." + extension : name;
	}

	/** {@code path} with its file name ending in the extension (see {@link #withExtension(String, boolean)}). */
	public Path withExtension(Path path, boolean force) {
		return path.resolveSibling(withExtension(path.getFileName().toString(), force));
	}

	@Override
	public int length() {
		return toString().length();
	}

	@Override
	public char charAt(int index) {
		return toString().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}

	@Override
	public String toString() {
		return extension.isEmpty() ? "" : "." + extension;
	}

	/** The extensions of {@code types}. */
	public static String[] extensionsOf(java.util.List<ExtensionFileType> types) {
		return types.stream().map(ExtensionFileType::getExtension).toArray(String[]::new);
	}

}
