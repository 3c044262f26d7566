package unnamed;

import geometry.Point32;

import java.util.List;

/** Tests on the shape of polygons. */
public class Polygons {

	/** Whether {@code points} are the four corners of a rectangle: each corner square within {@code tolerance}. */
	public static boolean isRectangle(List<Point32> points, double tolerance) {
		if (points.size() != 4)
			return false;
		for (int i = 0; i < 4; i++) {
			Point32 a = points.get(i), b = points.get((i + 1) % 4), c = points.get((i + 2) % 4);
			if (Math.abs((a.x - b.x) * (c.x - b.x) + (a.y - b.y) * (c.y - b.y) + (a.z - b.z) * (c.z - b.z)) > tolerance)
				return false;
		}
		return true;
	}
}
