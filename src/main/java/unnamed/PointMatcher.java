package unnamed;

import geometry.Point3;

import java.util.List;

/** Tells whether points lie on (near) given polylines: their segments, closed or open. */
public class PointMatcher {
	private final List<Polyline> polylines;
	private final boolean open;

	/** A matcher of {@code polylines}; {@code open}: their last point is not joined to their first. */
	public PointMatcher(List<Polyline> polylines, boolean open) {
		this.polylines = polylines;
		this.open = open;
	}

	/** Whether (x, y, z) lies within {@code tolerance} of a segment of the polylines. */
	public boolean isNear(double x, double y, double z, double tolerance) {
		Point3 p = new Point3(x, y, z);
		for (Polyline line : polylines) {
			int n = line.pointCount();
			int segments = open ? n - 1 : n;
			for (int i = 0; i < segments; i++) {
				if (distance(p, line.pointAt(i), line.pointAt((i + 1) % n)) <= tolerance)
					return true;
			}
			if (n == 1 && p.distance(line.pointAt(0)) <= tolerance)
				return true;
		}
		return false;
	}

	private static double distance(Point3 p, Point3 a, Point3 b) {
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		double len2 = dx * dx + dy * dy + dz * dz;
		double t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / len2;
		t = Math.max(0, Math.min(1, t));
		return p.distance(new Point3(a.x + t * dx, a.y + t * dy, a.z + t * dz));
	}
}
