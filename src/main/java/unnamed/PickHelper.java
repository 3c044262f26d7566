package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Transform;

/** Picks the handles of shapes on screen. */
public final class PickHelper {

	private PickHelper() {
	}

	/**
	 * The index of the first of {@code corners} (mapped by {@code transform} when given) drawn within
	 * {@code precision} pixels of (px, py) in the view, or -1.
	 */
	public static int pickCorner(int px, int py, List<Point3> corners, Transform transform, Node5 view, double precision) {
		for (int i = 0; i < corners.size(); i++) {
			Point3 corner = new Point3(corners.get(i));
			if (transform != null)
				transform.transform(corner);
			Vector2 screen = view.toScreen(new Location(corner));
			if (screen != null && Math.hypot(screen.x - px, screen.y - py) <= precision)
				return i;
		}
		return -1;
	}
}
