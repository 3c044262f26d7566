package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3;

/**
 * The growth of a surface over a grid of cells in the plane of a frame, from the cell at the frame's origin: a cell
 * joins when points lie in it within the height band of the plane and it rises from a joined neighbour by at most the
 * slope allowed.
 */
public class Expansion {

	private final short row, col, materialId;
	private final float resolution;
	private float maxSlope, height;
	private final FaceAnalyzer frame;
	private double epsilon;
	private final Map<String, Quantizer> leaves = new LinkedHashMap<>();
	private final List<Quantizer> frontier = new ArrayList<>();
	private boolean expanded;

	/** The growth from cell (row, col) of the grid of {@code resolution} cells in {@code frame}'s plane. */
	public Expansion(short row, short col, short materialId, float resolution, float maxSlope, float height, FaceAnalyzer frame) {
		this.row = row;
		this.col = col;
		this.materialId = materialId;
		this.resolution = resolution;
		this.maxSlope = maxSlope;
		this.height = height;
		this.frame = frame;
	}

	/** Takes the options the frame was built with: {@code epsilon}, the smallest rise told apart. */
	public void configure(PropertyStore configuration) {
		if (configuration != null)
			epsilon = configuration.getDouble(SurfaceBuilder.EPSILON, epsilon);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** The cells where the growth stopped for want of points (cells next to the surface with points beyond the band). */
	public List<Quantizer> getFrontier() {
		return frontier;
	}

	/**
	 * Grows the surface over the points of {@code libs} (leaving out those in {@code occlusion} when
	 * {@code useOcclusion}), at most {@code maxDistance} cells from the start (0: no limit). Whether it grew.
	 * {@code account} and {@code expansions} are the caller's, which one growth has no use for.
	 */
	public boolean expand(List<SpatialIndexBase> libs, Account account, int expansions, List<Element2> occlusion,
			boolean useOcclusion, int maxDistance) {
		List<Candidate> points = AreaSplitter.split(new ArrayList<Element2>(), libs == null ? List.of() : libs,
				useOcclusion && occlusion != null ? occlusion : new ArrayList<>(), account, 0, false, 0, null, 0, c -> c, null);
		Map<String, Quantizer> cells = new LinkedHashMap<>();
		for (Candidate p : points) {
			double z = frame.localZ(p.getX(), p.getY(), p.getZ());
			if (Math.abs(z) > height)
				continue;
			short[] rc = Quantizer.quantize(p.getX(), p.getY(), p.getZ(), frame, resolution);
			cells.computeIfAbsent(rc[0] + " " + rc[1], k -> new Quantizer(rc[0], rc[1])).add(z);
		}
		Deque<Quantizer> queue = new ArrayDeque<>();
		Quantizer start = cells.get(row + " " + col);
		if (start != null) {
			leaves.put(row + " " + col, start);
			queue.add(start);
		}
		while (!queue.isEmpty()) {
			Quantizer cell = queue.poll();
			for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
				int r = cell.row + d[0], c = cell.col + d[1];
				String key = r + " " + c;
				Quantizer next = cells.get(key);
				if (leaves.containsKey(key) || (maxDistance > 0 && Math.max(Math.abs(r - row), Math.abs(c - col)) > maxDistance))
					continue;
				if (next == null || Math.abs(next.height - cell.height) > maxSlope * resolution + epsilon) {
					if (next != null && !frontier.contains(next))
						frontier.add(next);
					continue;
				}
				leaves.put(key, next);
				queue.add(next);
			}
		}
		frontier.removeAll(leaves.values());
		for (Quantizer cell : leaves.values())
			cell.place(frame, resolution);
		expanded = true;
		return !leaves.isEmpty();
	}

	/** The cells of the surface. */
	public List<Quantizer> getLeaves() {
		return new ArrayList<>(leaves.values());
	}

	/** The same cells: the faces of the surface. */
	public List<Quantizer> getFaces() {
		return getLeaves();
	}

	/** The box (column as x, row as y, in cells) around the cells of the surface; empty while there are none. */
	public Block getBounds() {
		Block bounds = new Block();
		for (Quantizer cell : leaves.values()) {
			bounds.include(cell.col, cell.row, 0);
			bounds.include(cell.col + 1, cell.row + 1, 0);
		}
		return bounds;
	}

	/** Puts this growth into {@code expansions} under the key of its start cell. */
	public void registerIn(Map<String, Expansion> expansions) {
		expansions.put(Integer.toString(row) + " " + Integer.toString(col), this);
	}

	/** The world point the growth started from: the frame's origin. */
	public Point3 getLocation() {
		return frame.getOrigin();
	}

	/** Cell (row, col) counted from the start cell. */
	public short[] getSeedCoordinate(short cellRow, short cellCol) {
		return new short[] { (short) (cellRow - row), (short) (cellCol - col) };
	}
}
