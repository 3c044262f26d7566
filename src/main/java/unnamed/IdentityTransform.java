package unnamed;

import geometry.Point3;

/** The identity transform: coordinates map onto themselves. */
public final class IdentityTransform {

	private IdentityTransform() {
	}

	public static Point3 apply(double x, double y, double z) {
		return new Point3(x, y, z);
	}

	public static App.Coordinates of(double x, double y, double z) {
		return new App.Coordinates(x, y, z);
	}
}
