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
	RAW_IMAGE,
	UNDEFINED, IGNORE, ROOT, CHECKSUM_BEGIN, CHECKSUM_END, TOC, VERSION, VERSION_SOFTWARE, NUM_POINTS_GLOBAL,
	FILE_IND_COUNT, NUM_NODES_GLOBAL, POINTER, NAME, SOURCE_TYPE, DATE_CREATED, ELAPSED_CREATED, DATE_SURVEY,
	DATE_MODIFIED, GRID_SIZE, MAX_GRANULARITY, COORD_PRECISION, BB_32F_XYZ, RANGED_META, TRANSFORMATION, MAX_STATIONS,
	MAX_DISTANCE, SMALLNODE_DATA, ALLNODE_INDEX, SMALLNODE_INDEX, ALLNODE_INDEX_CHECKSUM, LOCATOR, NAME_PREFIX,
	RAW_FILE, LOC_TYPE, LOC_SOURCE, PRODUCER_NAME, END;

	/** The records of a record file's header: its page, counts, dates and transform. */
	public static final Kind[] HEADER_KINDS = { FILE_IND_COUNT, NUM_POINTS_GLOBAL, NUM_NODES_GLOBAL, DATE_CREATED,
			ELAPSED_CREATED, DATE_SURVEY, TRANSFORMATION };

	/** The code the kind is stored as. */
	public short code() {
		return (short) ordinal();
	}

	/** The kind stored as {@code code}; {@link #UNDEFINED} for an unknown code. */
	public static Kind fromCode(short code) {
		return code >= 0 && code < values().length ? values()[code] : UNDEFINED;
	}

	/** Reads the length of a record's value. */
	public static int readLength(DataInput in) throws IOException {
		return in.readInt();
	}

	/** Writes the length of a record's value. */
	public static void writeLength(DataOutputStream out, long length) throws IOException {
		out.writeInt((int) length);
	}

	/** Reads a whole number stored in {@code length} bytes (big-endian). */
	public static long readValue(DataInput in, int length) throws IOException {
		long value = 0;
		for (int i = 0; i < length; i++)
			value = (value << 8) | in.readUnsignedByte();
		return length == 4 ? (int) value : value;
	}

	/** Writes {@code value} in {@code length} bytes (big-endian); returns the bytes written. */
	public static int writeValue(DataOutputStream out, long value, int length) throws IOException {
		for (int i = length - 1; i >= 0; i--)
			out.writeByte((int) (value >>> (8 * i)));
		return length;
	}

	/** Writes {@code value} as a float (4 bytes) or a double (8 bytes); returns the bytes written. */
	public static int writeValue(DataOutputStream out, double value, int length) throws IOException {
		if (length == 4)
			out.writeFloat((float) value);
		else
			out.writeDouble(value);
		return length;
	}

	/** Writes at most 255 characters of {@code s}: their count (a byte), then the characters; returns the bytes written. */
	public static int writeString(DataOutputStream out, String s) throws IOException {
		int length = Math.min(s.length(), 255);
		out.writeByte(length);
		out.writeChars(s.substring(0, length));
		return length * 2 + 1;
	}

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
