package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;

/** A line through points in order (a route, the outline of a region). */
public class Polyline {

	private final List<Point3> points = new ArrayList<>();

	public int pointCount() {
		return points.size();
	}

	public Point3 pointAt(int index) {
		return points.get(index);
	}

	public void addPoint(Point3 point) {
		points.add(new Point3(point));
	}

	/** The points in order (the polyline's own list). */
	public List<Point3> getPoints() {
		return points;
	}

	/** The area the polyline encloses when closed back to its first point (Newell's method, in its own plane). */
	public double area() {
		double x = 0, y = 0, z = 0;
		for (int i = 0; i < points.size(); i++) {
			Point3 a = points.get(i), b = points.get((i + 1) % points.size());
			x += (a.y - b.y) * (a.z + b.z);
			y += (a.z - b.z) * (a.x + b.x);
			z += (a.x - b.x) * (a.y + b.y);
		}
		return Math.sqrt(x * x + y * y + z * z) / 2;
	}
}
