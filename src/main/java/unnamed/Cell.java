package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/** A node of a point-cloud tree: its name, its own points in the data file and its child cells. */
public class Cell implements DeviceQuery {

	final AtomicBoolean active = new AtomicBoolean();

	final String name;

	final long count;

	private final long offset;

	private final Result owner;

	final List<Cell> children = new ArrayList<>();

	/** The indices of the points that fall in this cell, when it is a pixel of a {@link DensityRaster}. */
	private final List<Integer> indices = new ArrayList<>();

	Cell(String name, long count, long offset, Result owner) {
		this.name = name;
		this.count = count;
		this.offset = offset;
		this.owner = owner;
	}

	@Override
	public long bq() {
		long total = count;
		for (Cell child : children) {
			total += child.bq();
		}
		return total;
	}

	@Override
	public long bv() {
		return owner.recordBytes();
	}

	@Override
	public LocatorType f() {
		return LocatorType.FORMAT_POINT_CLOUD_DEFAULT;
	}

	@Override
	public void a(TraversalOrder order, Predicate<DeviceQuery> visitor) {
		if (order == TraversalOrder.DEPTH_FIRST) {
			if (visitor.test(this)) {
				for (Cell child : children) {
					child.a(order, visitor);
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
		return owner.read(offset, (int) (count * bv()));
	}
}
