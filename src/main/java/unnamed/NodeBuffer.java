package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import geometry.Point3;

/**
 * A sparse grid of cubic cells of one size over space: the cells that points fall in, grown by {@link #enlarge}, each
 * noting in its data how many points it holds and how many cells with points lie around it; the faces of the cells
 * make a mesh.
 */
public class NodeBuffer {

	/** The data key of the number of points a cell holds. */
	public static final String POINTS = "points";
	/** The data key of the number of cells with points within the reach of {@link #enlarge} of a cell. */
	public static final String NEIGHBOURS = "neighbours";

	/** A cell of the grid: its place (i, j, k), its points and its data. */
	public class Box {
		final int i, j, k;
		final List<Candidate> points = new ArrayList<>();
		private Object data;

		Box(int i, int j, int k) {
			this.i = i;
			this.j = j;
			this.k = k;
		}

		/** What the grid notes about the cell (a {@link PropertyStore} once built), or null. */
		public Object getData() {
			return data;
		}

		/**
		 * Adds to {@code group} a square face, and its four corners to {@code vertices}, for each side of the cell whose
		 * neighbour in {@code buffer} is not solid ({@code solid}; null: see {@link NodeBuffer#isSolid}); {@code normals},
		 * when given, gets each corner's outward normal; {@code inward}: the faces are turned to face into the cell.
		 */
		public void appendFaces(FaceGroup group, List<Location> vertices, List<geometry.Vector32> normals, boolean inward,
				Predicate<Box> solid, NodeBuffer buffer) {
			int[][] sides = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
			for (int[] n : sides) {
				Box next = buffer.cells.get(key(i + n[0], j + n[1], k + n[2]));
				if (next != null && (solid != null ? solid.test(next) : buffer.isSolid(next)))
					continue;
				int axis = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2;
				int u = (axis + 1) % 3, v = (axis + 2) % 3;
				TagSet face = new TagSet();
				face.tags = new ArrayList<>();
				int[][] corners = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
				for (int c = 0; c < 4; c++) {
					int[] corner = corners[(n[axis] > 0) != inward ? c : 3 - c];
					double[] p = new double[3];
					p[axis] = n[axis] > 0 ? 1 : 0;
					p[u] = corner[0];
					p[v] = corner[1];
					face.tags.add(vertices.size());
					vertices.add(new Location(origin.x + (i + p[0]) * size, origin.y + (j + p[1]) * size, origin.z + (k + p[2]) * size));
					if (normals != null)
						normals.add(new geometry.Vector32(inward ? -n[0] : n[0], inward ? -n[1] : n[1], inward ? -n[2] : n[2]));
				}
				group.addFace(face);
			}
		}
	}

	private final double size;
	/** The number of cells with points around a cell beyond which it is solid; set by {@link #enlarge}. */
	private int solidLimit;
	private final Point3 origin;
	private final Map<String, Box> cells;

	/** A grid of cells {@code size} wide with a corner at {@code origin} (null: the world origin), room for {@code capacity} cells at first. */
	public NodeBuffer(int capacity, double size, Point3 origin) {
		this.size = size;
		this.origin = origin != null ? origin : new Point3();
		this.cells = new LinkedHashMap<>(capacity);
	}

	private static String key(int i, int j, int k) {
		return i + " " + j + " " + k;
	}

	private Box cell(int i, int j, int k) {
		return cells.computeIfAbsent(key(i, j, k), x -> new Box(i, j, k));
	}

	/** Puts each point into the cell it falls in. */
	public void addAll(List<? extends Candidate> points) {
		for (Candidate p : points)
			cell((int) Math.floor((p.getX() - origin.x) / size), (int) Math.floor((p.getY() - origin.y) / size),
					(int) Math.floor((p.getZ() - origin.z) / size)).points.add(p);
	}

	/** Notes in each cell's data the number of its points. */
	public void build() {
		for (Box box : cells.values()) {
			PropertyStore data = new PropertyStore();
			data.put(POINTS, box.points.size());
			box.data = data;
		}
	}

	/**
	 * Adds every cell within {@code reach} cells (along each axis) of a cell with points, and notes in each cell's data
	 * the number of cells with points within that reach of it (itself included).
	 */
	public void enlarge(int reach) {
		solidLimit = (int) (0.8 * (int) Math.pow(2 * reach + 1, 3));
		List<Box> filled = new ArrayList<>();
		for (Box box : cells.values())
			if (!box.points.isEmpty())
				filled.add(box);
		Map<Box, Integer> around = new LinkedHashMap<>();
		for (Box box : filled)
			for (int di = -reach; di <= reach; di++)
				for (int dj = -reach; dj <= reach; dj++)
					for (int dk = -reach; dk <= reach; dk++)
						around.merge(cell(box.i + di, box.j + dj, box.k + dk), 1, Integer::sum);
		for (Map.Entry<Box, Integer> entry : around.entrySet()) {
			if (!(entry.getKey().data instanceof PropertyStore))
				entry.getKey().data = new PropertyStore();
			PropertyStore data = (PropertyStore) entry.getKey().data;
			data.put(POINTS, entry.getKey().points.size());
			data.put(NEIGHBOURS, entry.getValue());
		}
	}

	/**
	 * Whether {@code box} is solid: once grown (see {@link #enlarge}), when more than four fifths of the cells within
	 * the reach around it hold points; before, when it holds points.
	 */
	public boolean isSolid(Box box) {
		Object n = box.data instanceof PropertyStore ? ((PropertyStore) box.data).get(NEIGHBOURS) : null;
		return n instanceof Integer ? (Integer) n > solidLimit : !box.points.isEmpty();
	}

	/** Passes each cell to {@code action}. */
	public void forEachCell(Consumer<Box> action) {
		cells.values().forEach(action);
	}
}
