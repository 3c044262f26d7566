package unnamed;

import geometry.Point3;
import geometry.Point32;

/** Helpers for points under affine (homogeneous) transforms. */
public class AffineUtils {

	/** {@code p} with negative zeros made positive zeros. */
	public static Point32 normalizePoint32(Point32 p) {
		return new Point32(p.x + 0.0f, p.y + 0.0f, p.z + 0.0f);
	}

	public static Point3 copyPoint3(Point3 p) {
		return new Point3(p);
	}

	/** The homogeneous point {@code p} divided by its z (so that z is 1); unchanged if z is 0. */
	public static Point3 normalizePoint3(Point3 p) {
		return p.z == 0.0 ? p : new Point3(p.x / p.z, p.y / p.z, 1.0);
	}
}
