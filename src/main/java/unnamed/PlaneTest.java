package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import javafx.util.Pair;

/** Tests on point sets and polylines: flatness, the point at a length along a polyline, a ray's crossings. */
public final class PlaneTest {

	private PlaneTest() {
	}

	/** Whether the points (x, y, z in turn) lie within {@code tolerance} (root mean square) of one plane. */
	public static boolean isPlanar(double[] coords, double tolerance) {
		List<Point3> points = new ArrayList<>();
		for (int i = 0; i + 2 < coords.length; i += 3)
			points.add(new Point3(coords[i], coords[i + 1], coords[i + 2]));
		if (points.size() < 4)
			return true;
		return PlaneFitter.fitPlane(points, null).rmsDistance() <= tolerance;
	}

	/**
	 * The segment of {@code polyline} at length {@code distance} from its start, and how far into that segment it
	 * lies; null when the polyline is shorter.
	 */
	public static Pair<Integer, Double> findCrossing(List<Point32> polyline, double distance) {
		double walked = 0.0;
		for (int i = 0; i + 1 < polyline.size(); i++) {
			double length = polyline.get(i).distance(polyline.get(i + 1));
			if (walked + length >= distance)
				return new Pair<>(i, distance - walked);
			walked += length;
		}
		return null;
	}

	/**
	 * Where the ray from {@code origin} along {@code direction} crosses the segments of {@code polyline} (and its
	 * closing segment when {@code closed}), seen from above (in x and z); the heights are those of the segments.
	 */
	public static List<Point3> collectHits(List<Point32> polyline, boolean closed, Point3 origin, Vector3 direction) {
		List<Point3> hits = new ArrayList<>();
		int n = polyline.size();
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++) {
			Point32 a = polyline.get(i);
			Point32 b = polyline.get((i + 1) % n);
			double ex = b.x - a.x, ez = b.z - a.z;
			double denominator = direction.x * ez - direction.z * ex;
			if (Math.abs(denominator) < 1e-12)
				continue;
			double ax = a.x - origin.x, az = a.z - origin.z;
			double t = (ax * ez - az * ex) / denominator;
			double s = (ax * direction.z - az * direction.x) / denominator;
			if (t < 0.0 || s < 0.0 || s > 1.0)
				continue;
			hits.add(new Point3(a.x + s * ex, a.y + s * (b.y - a.y), a.z + s * ez));
		}
		return hits;
	}
}
