package unnamed;

import java.io.File;

/** The file of a document to import is not there. */
public class MissingFileException extends ImportException {
	private static final long serialVersionUID = 1L;

	public MissingFileException(File file) {
		super("No file", file);
	}
}
