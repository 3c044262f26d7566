package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** Text helpers of the 3D tools. */
public final class Tools {

	private Tools() {
	}

	/** {@code point} as text: its coordinates rounded to millimetres. */
	public static String toString(Tuple3d point) {
		return point == null ? "null" : String.format(java.util.Locale.ROOT, "(%.3f, %.3f, %.3f)", point.x, point.y, point.z);
	}
}
