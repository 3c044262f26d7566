package unnamed;

import app.image.CacheEntry;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A data item kept in a byte range of a file: the file, the range, its image category, whether it was deleted,
 * the node it belongs to and its loaded source. Its record is the range (two longs), the category (a byte) and the
 * deleted flag.
 */
public abstract class TileBase {

	protected File file;
	protected CacheEntry<?> source;
	private long offset;
	private long length;
	private Category2 category = Category2.COLOR;
	private boolean deleted;
	private HeavyDataNode host;

	protected TileBase(File file, long offset, long length) {
		this.file = file;
		this.offset = offset;
		this.length = length;
	}

	protected TileBase(TileBase other) {
		this(other.file, other.offset, other.length);
		this.category = other.category;
		this.deleted = other.deleted;
		this.host = other.host;
		this.source = other.source;
	}

	public abstract TileBase copy();

	public abstract Kind getKind();

	/** The entry the item's content was loaded into, if any. */
	protected CacheEntry<?> getSource() {
		return source;
	}

	/** Takes {@code source} as the item's loaded content; false when the item cannot use it. */
	protected boolean setSource(CacheEntry<?> source) {
		this.source = source;
		return true;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public Category2 getCategory() {
		return category;
	}

	public void setCategory(Category2 category) {
		this.category = category;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public HeavyDataNode getHost() {
		return host;
	}

	public void setHost(HeavyDataNode host) {
		this.host = host;
	}

	/** Whether the item's file is there. */
	public boolean hasFile() {
		return file != null && file.isFile();
	}

	/** A stream of the item's file from its start (buffered when asked). */
	public InputStream openStream(boolean buffered) throws IOException {
		InputStream in = new FileInputStream(file);
		return buffered ? new BufferedInputStream(in) : in;
	}

	/** Writes the item's record. */
	public boolean write(DataOutputStream out) throws IOException {
		out.writeLong(offset);
		out.writeLong(length);
		out.writeByte(category.ordinal());
		out.writeBoolean(deleted);
		return true;
	}

	/** Bytes of the item's record. */
	public int getSize() {
		return 18;
	}

	/** Reads the item's record. */
	public boolean read(ByteStreamReader in) throws IOException {
		offset = in.readLong();
		length = in.readLong();
		int c = in.readByte();
		category = c >= 0 && c < Category2.values().length ? Category2.values()[c] : Category2.COLOR;
		deleted = in.readBoolean();
		return offset >= 0 && length >= 0;
	}

	@Override
	public String toString() {
		return (file == null ? "" : file.getName()) + "[" + offset + "+" + length + "]";
	}
}
