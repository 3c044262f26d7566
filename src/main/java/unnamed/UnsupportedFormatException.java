package unnamed;

import java.io.File;

/** The file of a document to import is in no format the program reads. */
public class UnsupportedFormatException extends ImportException {
	private static final long serialVersionUID = 1L;

	public UnsupportedFormatException(File file) {
		super("Unsupported format", file);
	}
}
