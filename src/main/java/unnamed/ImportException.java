package unnamed;

import java.io.File;

/** A document could not be imported from its file. */
public class ImportException extends Exception {
	private static final long serialVersionUID = 1L;

	private final File file;

	public ImportException(String message, File file) {
		super(message + " " + file);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
