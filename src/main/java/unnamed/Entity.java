package unnamed;

import geometry.Point3;
import geometry.Transform;

/** A model entity with a view frame: converts coordinates between its view and the world. */
public interface Entity {

	/** The transform from view to world coordinates. */
	Transform getViewToWorld();

	/** The world coordinates of view point (x, y, z); a direction ({@code point} false) ignores the translation. */
	default Point3 toWorld(double x, double y, double z, boolean point) {
		return apply(getViewToWorld(), x, y, z, point);
	}

	/** The view coordinates of world point (x, y, z); a direction ({@code point} false) ignores the translation. */
	default Point3 toView(double x, double y, double z, boolean point) {
		Transform inverse = new Transform();
		inverse.invert(getViewToWorld());
		return apply(inverse, x, y, z, point);
	}

	private static Point3 apply(Transform t, double x, double y, double z, boolean point) {
		Point3 p = new Point3(x, y, z);
		if (point) {
			t.transform(p);
		} else {
			org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(x, y, z);
			t.transform(v);
			p.set(v);
		}
		return p;
	}
}
