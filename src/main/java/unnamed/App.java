package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Holder of the application's small value types (points, vectors, coordinates). */
public final class App {

	private App() {
	}

	/** A location in world space. */
	public static class Location extends Point3d {
		public Location(double x, double y, double z) {
			super(x, y, z);
		}

		public Location(org.jogamp.vecmath.Tuple3f t) {
			super(t);
		}
	}

	/** A direction vector. */
	public static class Vector3 extends Vector3d {
		public Vector3(double x, double y, double z) {
			super(x, y, z);
		}
	}

	/** A 3D vector value (copied on assignment). */
	public static class Vec3 extends unnamed.Vec3 {
		public Vec3() {
		}

		public Vec3(Tuple3d t) {
			super(t);
		}
	}

	/** A 2D point (e.g. image or parameter coordinates). */
	public static class Point2 extends Point2f {
		public Point2(Tuple2f t) {
			super(t);
		}
	}

	/** A view transform (rotation and translation). */
	public static class Transform extends Matrix4d {
	}

	/** A 4x4 matrix. */
	public static class Matrix4 extends Matrix4d {
	}

	/** Observer/station coordinates. */
	public static class Coordinates extends Point3d {
		public Coordinates(double x, double y, double z) {
			super(x, y, z);
		}
	}
}
