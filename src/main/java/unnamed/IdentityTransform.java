package unnamed;

import geometry.Point3;
import geometry.Transform;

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

	/**
	 * The transform of imported data: scaled by {@code scale}, then mapped by {@code format}, {@code origin} and
	 * {@code client} in turn (null ones are left out).
	 */
	public static Transform create(double scale, Transform origin, Transform format, Transform client) {
		Transform result = new Transform();
		result.setIdentity();
		for (Transform t : new Transform[] {client, origin, format}) {
			if (t != null)
				result.mul(t);
		}
		Transform scaling = new Transform();
		scaling.setIdentity();
		scaling.setScale(scale);
		result.mul(scaling);
		return result;
	}
}
