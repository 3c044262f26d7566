package unnamed;

import geometry.Point2;

import java.util.ArrayList;
import java.util.List;

/** Points on the unit circle. */
public class UnitCircle {

	/** {@code divisions} points evenly spaced on the unit circle, starting at (1, 0), counter-clockwise. */
	public static List<Point2> points(int divisions) {
		List<Point2> points = new ArrayList<>(divisions);
		for (int i = 0; i < divisions; i++) {
			double angle = 2 * Math.PI * i / divisions;
			points.add(new Point2((float) Math.cos(angle), (float) Math.sin(angle)));
		}
		return points;
	}
}
