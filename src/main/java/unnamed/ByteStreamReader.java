package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/** Big-endian reader of record-file data. */
public class ByteStreamReader extends DataInputStream {

	public ByteStreamReader(InputStream in) {
		super(new org.apache.commons.io.input.CountingInputStream(in));
	}

	/** The number of bytes read so far. */
	public long getPosition() {
		return ((org.apache.commons.io.input.CountingInputStream) in).getByteCount();
	}
}
