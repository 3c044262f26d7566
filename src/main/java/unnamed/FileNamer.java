package unnamed;

/** Names the files of a format: a base name followed by the format's extension. */
public class FileNamer {

	private final String extension;
	private final int code;

	public FileNamer(String extension, int code) {
		this.extension = extension;
		this.code = code;
	}

	public String getExtension() {
		return extension;
	}

	/** The number of the format. */
	public int getCode() {
		return code;
	}

	/** The file name for {@code baseName}. */
	public String name(String baseName) {
		return extension.isEmpty() ? baseName : baseName + "." + extension;
	}
}
