package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat polygon: its corners, its plane (the normal that counter-clockwise corners face, reversed when
 * {@code flipped}) and the hit tests on it; distances are measured in its plane, from the outline.
 */
public class PolygonSurface implements Surface {

	private final List<Point32> points = new ArrayList<>();
	private final Vector32 normal;
	private final Vector3 axisU, axisV;

	public PolygonSurface(List<Point32> points, boolean flipped) {
		for (Point32 p : points)
			this.points.add(new Point32(p));
		Vector3 n = MathUtil.normal(this.points);
		if (flipped)
			n.negate();
		normal = new Vector32(n);
		axisU = new Vector3(Geometry2.directionFloat(this.points.get(0), this.points.get(1)));
		axisV = Geometry2.cross(n, axisU);
	}

	/** The unit normal of the plane. */
	public Vector32 getNormal() {
		return new Vector32(normal);
	}

	/** How far (x, y, z) lies from the plane, along the normal. */
	public double signedDistance(double x, double y, double z) {
		Point32 o = points.get(0);
		return (x - o.x) * normal.x + (y - o.y) * normal.y + (z - o.z) * normal.z;
	}

	/** The length of edge {@code index}: from corner {@code index} to the next. */
	public double getEdgeLength(int index) {
		return points.get(index).distance(points.get((index + 1) % points.size()));
	}

	/** Whether (x, y, z) seen along the normal lies inside the polygon. */
	public boolean contains(double x, double y, double z) {
		double u = u(x, y, z), v = v(x, y, z);
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			Point32 a = points.get(i), b = points.get(j);
			double au = u(a.x, a.y, a.z), av = v(a.x, a.y, a.z), bu = u(b.x, b.y, b.z), bv = v(b.x, b.y, b.z);
			if ((av > v) != (bv > v) && u < (bu - au) * (v - av) / (bv - av) + au)
				inside = !inside;
		}
		return inside;
	}

	/** How far (x, y, z) seen along the normal lies from the polygon: 0 inside, else from its nearest edge. */
	public double distanceTo(double x, double y, double z) {
		if (contains(x, y, z))
			return 0;
		double u = u(x, y, z), v = v(x, y, z), best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < points.size(); i++) {
			Point32 a = points.get(i), b = points.get((i + 1) % points.size());
			double au = u(a.x, a.y, a.z), av = v(a.x, a.y, a.z), du = u(b.x, b.y, b.z) - au, dv = v(b.x, b.y, b.z) - av;
			double t = Math.max(0, Math.min(1, ((u - au) * du + (v - av) * dv) / (du * du + dv * dv)));
			best = Math.min(best, Math.hypot(u - au - t * du, v - av - t * dv));
		}
		return best;
	}

	/** Whether the polygon spans a plane. */
	@Override
	public boolean isValid() {
		return normal.length() > 0.5;
	}

	/** How far (x, y, z) lies from the polygon: in its plane from the outline (see {@link #distanceTo}), and off the plane. */
	@Override
	public double distance(double x, double y, double z) {
		return Math.hypot(distanceTo(x, y, z), signedDistance(x, y, z));
	}

	/** Whether the plane of the polygon passes between the corners of {@code box}. */
	@Override
	public boolean intersects(Block box) {
		if (!Block.isValid(box))
			return false;
		int above = 0;
		java.util.List<Point3> corners = box.getCorners(null, false);
		for (Point3 c : corners)
			if (signedDistance(c.x, c.y, c.z) >= 0)
				above++;
		return above > 0 && above < corners.size();
	}

	/** The hit of the ray from {@code origin} along {@code direction} with the polygon within {@code maxDistance}, or null. */
	public SampleBuffer intersect(Point3 origin, Vector3 direction, boolean nearestOnly, double maxDistance) {
		double along = direction.x * normal.x + direction.y * normal.y + direction.z * normal.z;
		double t = along == 0 ? -1 : -signedDistance(origin.x, origin.y, origin.z) / along;
		Point3 hit = Geometry2.offset(origin, direction, t);
		if (t < 0 || t * direction.length() > maxDistance || !contains(hit.x, hit.y, hit.z))
			return null;
		SampleBuffer sample = new SampleBufferImpl();
		sample.addPoint((float) hit.x, (float) hit.y, (float) hit.z, 0);
		return sample;
	}

	private double u(double x, double y, double z) {
		Point32 o = points.get(0);
		return (x - o.x) * axisU.x + (y - o.y) * axisU.y + (z - o.z) * axisU.z;
	}

	private double v(double x, double y, double z) {
		Point32 o = points.get(0);
		return (x - o.x) * axisV.x + (y - o.y) * axisV.y + (z - o.z) * axisV.z;
	}
}
