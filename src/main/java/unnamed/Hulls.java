package unnamed;

import geometry.AngularPoint;

import java.util.ArrayList;
import java.util.List;

/** Convex hulls of points in the plane. */
public class Hulls {

	/** The convex hull of {@code points}, counter-clockwise from the lowest-left point (Andrew's monotone chain). */
	public static List<AngularPoint> build(List<AngularPoint> points) {
		List<AngularPoint> sorted = new ArrayList<>(points);
		sorted.sort((a, b) -> a.x != b.x ? Double.compare(a.x, b.x) : Double.compare(a.y, b.y));
		List<AngularPoint> hull = new ArrayList<>();
		for (int pass = 0; pass < 2; pass++) {
			int start = hull.size();
			for (AngularPoint p : sorted) {
				while (hull.size() >= start + 2 && turn(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0)
					hull.remove(hull.size() - 1);
				hull.add(p);
			}
			if (!hull.isEmpty())
				hull.remove(hull.size() - 1);
			java.util.Collections.reverse(sorted);
		}
		return hull;
	}

	private static double turn(AngularPoint o, AngularPoint a, AngularPoint b) {
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}
}
