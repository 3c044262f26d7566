package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/** Joins two segments where one continues the other: the chain of the points of both. */
final class SegmentJoiner {

	private SegmentJoiner() {
	}

	/**
	 * The points of {@code a} and then of {@code b}, ordered so that they run from the far end of {@code a} to the far
	 * end of {@code b}, when an end of {@code b} lies at most {@code maxDistance} from an end of {@code a}, off the line
	 * of {@code a} by at most {@code breadth} of the sum of their radii, and {@code b} runs on away from {@code a};
	 * else null.
	 */
	static List<Point3> join(Segment a, Segment b, double breadth, double maxDistance) {
		if (a.getPointCount() < 2 || b.getPointCount() < 2)
			return null;
		List<Point3> first = null, second = null;
		double best = maxDistance;
		for (int endA = 0; endA < 2; endA++) {
			for (int endB = 0; endB < 2; endB++) {
				List<Point3> pa = points(a, endA == 0), pb = points(b, endB == 1);
				double d = pa.get(pa.size() - 1).distance(pb.get(0));
				if (d <= best) {
					best = d;
					first = pa;
					second = pb;
				}
			}
		}
		if (first == null)
			return null;
		Point3 joint = first.get(first.size() - 1);
		Vector3 axis = Geometry2.directionBetween(first.get(first.size() - 2), joint);
		Vector3 gap = Geometry2.difference(second.get(0), joint);
		double along = gap.dot(axis);
		double off = Math.sqrt(Math.max(0, gap.lengthSquared() - along * along));
		if (off > breadth * (a.getRadius(false) + b.getRadius(false))
				|| Geometry2.dot(Geometry2.directionBetween(second.get(0), second.get(1)), axis) <= 0)
			return null;
		first.addAll(second);
		return first;
	}

	/** The points of {@code s}, last to first when {@code reversed}. */
	private static List<Point3> points(Segment s, boolean reversed) {
		List<Point3> points = new ArrayList<>();
		for (int i = 0; i < s.getPointCount(); i++)
			points.add(s.getPoint(i, false));
		if (reversed)
			Collections.reverse(points);
		return points;
	}
}
