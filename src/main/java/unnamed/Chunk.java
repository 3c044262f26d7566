package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A buffer of point records on their way through an octree build: filled from a source, or taken from a cell to be
 * written. A chunk handed on is flipped (its records lie between position and limit); {@link #reset()} empties it.
 */
public class Chunk {

	/** The source or cell the records come from. */
	public String label;

	public final ByteBuffer buffer;

	/** The number of points the chunk holds at most. */
	final int capacity;

	/** Set on the first chunk of a source or cell, whose start is logged. */
	public boolean log;

	/** Set on the last chunk of a source or cell, whose end is logged. */
	public boolean logFinished;

	/** The cell the records belong to; none for records still to be sorted into the tree. */
	Cell cell;

	private int totalSize;

	private int retainedSize;

	public Chunk(String label, ByteBuffer buffer, int capacity) {
		this.label = label;
		this.buffer = buffer;
		this.capacity = capacity;
	}

	/** Empties the chunk for new records. */
	public void reset() {
		buffer.clear();
		label = "";
		log = false;
		logFinished = false;
		cell = null;
		totalSize = 0;
		retainedSize = 0;
	}

	/**
	 * Moves the records into the entry of their cell in {@code cache}, through {@code bytes}; the records of a cell that
	 * already has its own file are appended to that file instead (retained from the cache). Returns the bytes cached.
	 */
	public int drain(Map<Cell, Entry> cache, byte[] bytes) throws IOException {
		totalSize = buffer.remaining();
		buffer.get(bytes, 0, totalSize);
		File file = cell.getFile();
		if (file.exists()) {
			try (OutputStream out = new FileOutputStream(file, true)) {
				out.write(bytes, 0, totalSize);
			}
			retainedSize = totalSize;
			return 0;
		}
		cache.computeIfAbsent(cell, Entry::new).append(bytes, 0, totalSize);
		retainedSize = 0;
		return totalSize;
	}

	/** The bytes of the last drain that went past the cache. */
	public int getRetainedSize() {
		return retainedSize;
	}

	/** The bytes of the last drain. */
	public int getTotalSize() {
		return totalSize;
	}

	/** Writes the records of {@code entry} to {@code out}, or appends them to the cell's own file when there is none, and empties the entry. */
	public static void flushEntry(Cell cell, OutputStream out, Entry entry) throws IOException {
		if (out != null) {
			entry.writeTo(out);
		} else {
			FileUtil.prepare(cell.getFile());
			try (OutputStream file = new FileOutputStream(cell.getFile(), true)) {
				entry.writeTo(file);
			}
		}
		entry.clear();
	}
}
