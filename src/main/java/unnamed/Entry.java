package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The point records of one cell held in memory until they are written, to the cell's own file or to the octree's
 * data file. Entries sort largest first, the order in which they are spilled.
 */
public class Entry implements Comparable<Entry> {

	private final Cell cell;

	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public Entry(Cell cell) {
		this.cell = cell;
	}

	public Cell getCell() {
		return cell;
	}

	/** The bytes held. */
	public int size() {
		return data.size();
	}

	void append(byte[] bytes, int offset, int length) {
		data.write(bytes, offset, length);
	}

	public void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	void clear() {
		data.reset();
	}

	@Override
	public int compareTo(Entry other) {
		return Integer.compare(other.size(), size());
	}
}
