/*
 * Runtime exception for a parse failure, built from a message or a wrapped cause, that records the
 * FileLoader involved, the file and a position in it.
 */
package unnamed;

import java.io.File;

class FileParseException extends RuntimeException {
	final FileLoader owner;
	private File file;
	private int position;
	
	public FileParseException(FileLoader owner, String message, File file, int position)
	{
		super(message);
		this.owner = owner;
		this.file = file;
		this.position = position;
	}
	
	public FileParseException(FileLoader owner, Exception cause, File file, int position)
	{
		super(cause);
		this.owner = owner;
		this.file = file;
		this.position = position;
	}
}
