package unnamed;

import geometry.Direction;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

/** Converts scan coordinates (Z up) to world coordinates (Y up): scan (x, y, z) is world (x, z, -y). */
public final class Coordinates {

	private Coordinates() {
	}

	/** The scan vector {@code v} as a world direction. */
	public static Vector3 toWorld(Vector3 v) {
		return new Direction(new Vector3(v.x, v.z, -v.y));
	}

	public static Point3 toWorld(Point3 p) {
		return new Point3(p.x, p.z, -p.y);
	}

	public static Point3 toWorld(Point32 p) {
		return new Point3(p.x, p.z, -p.y);
	}

	/** The world transform {@code t} expressed in scan coordinates. */
	public static Transform convert(Transform t) {
		Transform toWorld = new Transform();
		toWorld.setIdentity();
		toWorld.setRow(1, 0, 0, 1, 0);
		toWorld.setRow(2, 0, -1, 0, 0);
		Transform result = new Transform(toWorld);
		result.transpose();
		result.mul(t);
		result.mul(toWorld);
		return result;
	}
}
