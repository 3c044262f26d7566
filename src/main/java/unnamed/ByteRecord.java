package unnamed;

/** A reusable record holding the bytes of one fixed-size record. */
class ByteRecord implements RecordEntry {

	final byte[] data;

	ByteRecord(int size) {
		data = new byte[size];
	}

	/** Copies the record's bytes from {@code source} at {@code offset} into {@code record}. */
	static void fill(byte[] source, int offset, ByteRecord record) {
		System.arraycopy(source, offset, record.data, 0, record.data.length);
	}
}
