package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/** The plane through three points. */
public class PlaneSurface implements Surface {

	private final Point3 origin;
	private final Vector3 normal;

	public PlaneSurface(Point32 a, Point32 b, Point32 c) {
		origin = new Point3(a);
		normal = Geometry2.cross(Geometry2.difference(new Point3(b), origin), Geometry2.difference(new Point3(c), origin));
		if (normal.length() > 0)
			normal.normalize();
	}

	/** Whether the three points span a plane (are not in a line). */
	@Override
	public boolean isValid() {
		return normal.length() > 0.5;
	}

	@Override
	public double distance(double x, double y, double z) {
		return Math.abs((x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z);
	}

	/** Whether the plane passes between the corners of {@code box}. */
	@Override
	public boolean intersects(Block box) {
		if (!Block.isValid(box))
			return false;
		int above = 0, below = 0;
		for (Point3 corner : box.getCorners(null, false)) {
			double side = (corner.x - origin.x) * normal.x + (corner.y - origin.y) * normal.y + (corner.z - origin.z) * normal.z;
			if (side >= 0)
				above++;
			if (side <= 0)
				below++;
		}
		return above > 0 && below > 0;
	}
}
