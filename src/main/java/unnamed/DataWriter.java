package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the serialized form of items into a file (big-endian data). */
public class DataWriter extends DataOutputStream {

	public DataWriter(File file) throws IOException {
		super(new BufferedOutputStream(new FileOutputStream(file)));
	}

	/** Writes into {@code out}. */
	public DataWriter(java.io.OutputStream out) {
		super(out);
	}
}
