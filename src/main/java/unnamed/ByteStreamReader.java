package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/** Big-endian reader of record-file data. */
public class ByteStreamReader extends DataInputStream {

	public ByteStreamReader(InputStream in) {
		super(in);
	}
}
