package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** A file type; it wraps a raw stream of its files into the readable content stream. */
public interface FileFilter2 {
	InputStream wrap(InputStream raw) throws IOException;
}
