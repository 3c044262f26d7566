package unnamed;

import geometry.Point3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/**
 * A node of a point-cloud tree: its name, its own points in the data file and its child cells. A cell of a cloud read
 * from disk is a source of its points; a cell of an octree being built holds a block, takes the points whose place on
 * its grid is free, and buffers them until they are taken to be written.
 */
public class Cell implements DeviceQuery, Source {

	final AtomicBoolean active = new AtomicBoolean();

	final String name;

	long count;

	private final long offset;

	private final Result owner;

	final List<Cell> children = new ArrayList<>();

	/** The indices of the points that fall in this cell, when it is a pixel of a {@link DensityRaster}. */
	private final List<Integer> indices = new ArrayList<>();

	/** What was fitted to the points of this cell (of a {@link DensityRaster}), or null. */
	private Object feature;

	public Object getFeature() {
		return feature;
	}

	/** Makes {@code fit} what was fitted to the points of this cell. */
	public void setFit(Object fit) {
		this.feature = fit;
	}

	/** The cell's box in an octree being built. */
	private Block block;

	/** The places taken on the cell's grid. */
	private final Set<Long> taken = new HashSet<>();

	/** The records of the points placed in the cell and not yet taken. */
	private final ByteArrayOutputStream batch = new ByteArrayOutputStream();

	private long batchTime;

	private boolean written;

	Cell(String name, long count, long offset, Result owner) {
		this.name = name;
		this.count = count;
		this.offset = offset;
		this.owner = owner;
	}

	@Override
	public long getTotalPointCount() {
		long total = count;
		for (Cell child : children) {
			total += child.getTotalPointCount();
		}
		return total;
	}

	@Override
	public long getRecordSize() {
		return owner.recordBytes();
	}

	@Override
	public LocatorType getFormat() {
		return LocatorType.FORMAT_POINT_CLOUD_DEFAULT;
	}

	@Override
	public void visit(TraversalOrder order, Predicate<DeviceQuery> visitor) {
		if (order == TraversalOrder.DEPTH_FIRST) {
			if (visitor.test(this)) {
				for (Cell child : children) {
					child.visit(order, visitor);
				}
			}
			return;
		}
		Deque<Cell> queue = new ArrayDeque<>(List.of(this));
		while (!queue.isEmpty()) {
			Cell cell = queue.poll();
			if (visitor.test(cell)) {
				queue.addAll(cell.children);
			}
		}
	}

	@Override
	public String getId() {
		return name;
	}

	@Override
	public int getLevel() {
		return name.length() - 1;
	}

	@Override
	public double getDensity() {
		return count;
	}

	public List<Integer> indices() {
		return indices;
	}

	/** The stored records of this cell's own points. */
	ByteBuffer read() throws IOException {
		return owner.read(offset, (int) (count * getRecordSize()));
	}

	Result getResult() {
		return owner;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getPointCount() {
		return count;
	}

	/** The number of the cell in its tree: its name's octant digits after a leading 1, in base 8. */
	public long getIndex() {
		long index = 1;
		for (int i = 1; i < name.length(); i++) {
			index = index * 8 + (name.charAt(i) - '0');
		}
		return index;
	}

	/** The cell's own file of points, next to its tree's data. */
	public File getFile() {
		return owner.directory.resolve(name + ".bin").toFile();
	}

	void setBlock(Block block) {
		this.block = block;
	}

	@Override
	public Block getBlock(boolean legacy) {
		return block;
	}

	/**
	 * The cell of the octree below this one that keeps the point: the first, from here down, whose grid place for it
	 * is free; null when even the finest cell has it taken.
	 */
	Cell insert(float x, float y, float z) {
		Cell cell = this;
		while (!cell.claim(x, y, z)) {
			if (cell.getLevel() >= owner.maxLevel) {
				return null;
			}
			cell = cell.child(x, y, z);
		}
		return cell;
	}

	private synchronized boolean claim(float x, float y, float z) {
		int grid = owner.gridSize;
		Point3 min = block.getMin();
		double spacing = block.getSize() / grid;
		long ix = Math.min(grid - 1, Math.max(0, (long) ((x - min.x) / spacing)));
		long iy = Math.min(grid - 1, Math.max(0, (long) ((y - min.y) / spacing)));
		long iz = Math.min(grid - 1, Math.max(0, (long) ((z - min.z) / spacing)));
		return taken.add((ix * grid + iy) * grid + iz);
	}

	/** The child cell of the octant the point lies in, made when missing. */
	private Cell child(float x, float y, float z) {
		Point3 c = block.getCenter();
		int octant = (x >= c.x ? 1 : 0) | (y >= c.y ? 2 : 0) | (z >= c.z ? 4 : 0);
		String childName = name + octant;
		synchronized (children) {
			for (Cell child : children) {
				if (child.name.equals(childName)) {
					return child;
				}
			}
			Point3 min = block.getMin();
			Point3 max = block.getMax();
			Point3 low = new Point3((octant & 1) == 0 ? min.x : c.x, (octant & 2) == 0 ? min.y : c.y, (octant & 4) == 0 ? min.z : c.z);
			Point3 high = new Point3((octant & 1) == 0 ? c.x : max.x, (octant & 2) == 0 ? c.y : max.y, (octant & 4) == 0 ? c.z : max.z);
			Cell child = new Cell(childName, 0, 0, owner);
			child.setBlock(new Block(low, high));
			children.add(child);
			return child;
		}
	}

	/** Buffers the record of a point placed in the cell. */
	synchronized void add(byte[] record) {
		if (batch.size() == 0) {
			batchTime = System.currentTimeMillis();
		}
		batch.write(record, 0, record.length);
		count++;
	}

	/** Holds the cell for the calling thread until the guard is closed. */
	public ContextGuard acquire() throws GuardException {
		if (!active.compareAndSet(false, true)) {
			throw new GuardException(name);
		}
		return new ContextGuard(this);
	}

	/** The number of buffered points. */
	public synchronized int size() {
		return (int) (batch.size() / getRecordSize());
	}

	/** When the first of the buffered points came. */
	public synchronized long timestamp() {
		return batchTime;
	}

	/** Hands the buffered points on to be written; returns their number. */
	public int take() throws InterruptedException {
		return take(false);
	}

	int take(boolean last) throws InterruptedException {
		byte[] records;
		synchronized (this) {
			records = batch.toByteArray();
			batch.reset();
		}
		owner.deliver(this, records, last);
		return (int) (records.length / getRecordSize());
	}

	/** Whether the cell is handed on to be written for the first time (and marks it so). */
	boolean markWritten() {
		boolean first = !written;
		written = true;
		return first;
	}

	@Override
	public long sizeBytes() {
		return count * getRecordSize();
	}

	@Override
	public CompletableFuture<Boolean> prepare() {
		return CompletableFuture.completedFuture(true);
	}

	/** The stored points from the {@code from}th on, each with its colour (when stored) and its number in the cell as id. */
	@Override
	public Iterator<Candidate> samples(int from) {
		ByteBuffer records;
		try {
			records = read();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int size = (int) getRecordSize();
		return IntStream.range(from, (int) count).mapToObj(i -> {
			int at = i * size;
			int color = size > 12 ? (records.get(at + 12) & 0xFF) << 16 | (records.get(at + 13) & 0xFF) << 8 | records.get(at + 14) & 0xFF : 0;
			Candidate sample = new Candidate(new Point3(records.getFloat(at), records.getFloat(at + 4), records.getFloat(at + 8)), color);
			sample.setId(i);
			return sample;
		}).iterator();
	}

	@Override
	public long pointCount() {
		return count;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	@Override
	public String getDescription() {
		return name;
	}
}
