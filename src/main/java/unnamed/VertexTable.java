package unnamed;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Point32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The vertices of an outline item as a table: a column of points in the item's frame per key, a row per vertex. */
public class VertexTable {

	/** The key of the column of the vertices' positions. */
	public static final String POSITION = "POSITION";

	private final Map<String, List<Point32>> columns = new HashMap<>();

	/** Copies of the points of column {@code key}, mapped by {@code matrix} when given; null when there is no such column. */
	public List<Point32> getPoints(String key, ClMatrix matrix) {
		List<Point32> column = columns.get(key);
		if (column == null)
			return null;
		List<Point32> points = new ArrayList<>();
		for (Point32 p : column) {
			Point32 copy = p == null ? null : new Point32(p);
			if (copy != null && matrix != null)
				matrix.transform(copy);
			points.add(copy);
		}
		return points;
	}

	/** Makes copies of {@code points} the column {@code key}. */
	public void setPoints(String key, List<Point32> points) {
		List<Point32> column = new ArrayList<>();
		for (Point32 p : points)
			column.add(new Point32(p));
		columns.put(key, column);
	}

	/** Sets row {@code index} of column {@code key} to {@code value} mapped by {@code matrix} (when given); null clears it. */
	public void setVertexValue(int index, String key, Point32 value, ClMatrix matrix, String label) {
		List<Point32> column = columns.computeIfAbsent(key, k -> new ArrayList<>());
		while (column.size() <= index)
			column.add(null);
		Point32 p = value == null ? null : new Point32(value);
		if (p != null && matrix != null)
			matrix.transform(p);
		column.set(index, p);
	}

	/**
	 * Moves vertex {@code index} to {@code point} (given in the model, brought into the item's frame by
	 * {@code inverse}), onto {@code plane} when the outline is {@code flat}; a {@code fixed} or not {@code valid}
	 * outline keeps its vertices.
	 */
	public void moveVertex(int index, Point3 point, ClMatrix transform, ClMatrix inverse, boolean fixed, boolean flat, boolean valid,
			PolygonSurface plane) {
		if (fixed || !valid)
			return;
		Point32 local = new Point32(point);
		inverse.transform(local);
		if (flat && plane != null)
			local.scaleAdd((float) -plane.signedDistance(local.x, local.y, local.z), plane.getNormal(), local);
		setVertexValue(index, POSITION, local, null, null);
	}
}
