package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** A file type; it wraps a raw stream of its files into the readable content stream. */
public interface FileFilter2 {
	/** The type whose files hold their content as is. */
	FileFilter2 DEFAULT = raw -> raw;

	InputStream wrap(InputStream raw) throws IOException;
}
