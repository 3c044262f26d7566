package unnamed;

import geometry.Point3;
import geometry.Point32;

/** Circle helpers of planar shapes: a circle's polygon on a frame, the circle through three points, the distance from a circle. */
public final class CircleMath {

	private CircleMath() {
	}

	/** {@code segments} points of the circle of {@code radius} about the origin of {@code frame}, in its X-Y plane (world coordinates). */
	public static Point32[] polygon(FaceAnalyzer frame, double radius, int segments) {
		Point32[] points = new Point32[segments];
		for (int i = 0; i < segments; i++) {
			double a = 2 * Math.PI * i / segments;
			points[i] = new Point32(frame.pointAt(radius * Math.cos(a), radius * Math.sin(a), 0));
		}
		return points;
	}

	/** The centre of the circle through {@code a}, {@code b} and {@code c}. */
	public static Point3 circumcenter(Point32 a, Point32 b, Point32 c) {
		double[] u = { b.x - a.x, b.y - a.y, b.z - a.z }, v = { c.x - a.x, c.y - a.y, c.z - a.z };
		double uu = dot(u, u), vv = dot(v, v), uv = dot(u, v), d = 2 * (uu * vv - uv * uv);
		double s = vv * (uu - uv) / d, t = uu * (vv - uv) / d;
		return new Point3(a.x + s * u[0] + t * v[0], a.y + s * u[1] + t * v[1], a.z + s * u[2] + t * v[2]);
	}

	/** The signed distance of (x, y) from the circle of {@code radius} about (cx, cy): negative inside. */
	public static double distanceToCircle(double x, double y, double cx, double cy, double radius) {
		return Math.hypot(x - cx, y - cy) - radius;
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
