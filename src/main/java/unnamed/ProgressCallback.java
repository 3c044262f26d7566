package unnamed;

import java.util.Locale;

import geometry.Point3;

/** Formats the positions reported while candidates are computed. */
public final class ProgressCallback {

	private ProgressCallback() {
	}

	/** The point as "x y z" with three decimals; "" for null. */
	public static String format(Point3 point) {
		return point == null ? "" : String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}
}
