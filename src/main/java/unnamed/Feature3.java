package unnamed;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector32;

import java.util.List;

/** A measured feature: its named point lists (e.g. layer vertices) and the vectors along them. */
public interface Feature3 {

	/** The points of the list {@code name}, transformed by {@code transform} when it is given. */
	List<Point32> getPointList(String name, Transform transform);

	/** The vector {@code index} of the list {@code name}, transformed by {@code transform} when it is given. */
	Vector32 getVector(String name, int index, Transform transform);

	/**
	 * The vertices of polygon {@code points} that move when vertex {@code index} moves to {@code target}, by index: it,
	 * and for a {@code flat} outline (a rectangle) its two neighbours too, so that it stays a rectangle; null when the
	 * outline is not {@code valid}.
	 */
	static PropertyStore solveVertexMove(List<Point32> points, int index, geometry.Point3 target, boolean flat, boolean valid, Vector32 axis,
			Object constraint) {
		if (!valid)
			return null;
		PropertyStore moves = new PropertyStore();
		moves.put(index, new Point32(target));
		for (int k = 1; flat && points.size() == 4 && k <= 3; k += 2) {
			Point32 opposite = points.get((index + 2) % 4);
			Vector32 side = Geometry2.directionFloat(opposite, points.get((index + k) % 4));
			moves.put((index + k) % 4, Geometry2.offset(opposite, side, Geometry2.dot(Geometry2.subtract(new Point32(target), opposite), side)));
		}
		return moves;
	}
}
