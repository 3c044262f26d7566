package unnamed;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Kinds of record-file data nodes, with the string I/O of their payloads (int length, then UTF-8 bytes; -1 = null). */
public enum Kind {
	ALLNODE_HEAVY_DATA,
	META_DATA,
	VIEW,
	VIEW_CUBEMAP,
	RAW_IMAGE;

	/** Writes {@code s}; a null string is written as null when {@code allowNull}, else as "". Returns the bytes written. */
	public static int writeString(DataOutputStream out, String s, boolean allowNull) throws IOException {
		if (s == null && allowNull) {
			out.writeInt(-1);
			return 4;
		}
		byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
		return 4 + bytes.length;
	}

	/** Reads a string written by {@link #writeString}. */
	public static String readString(DataInput in) throws IOException {
		int length = in.readInt();
		if (length < 0)
			return null;
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
