package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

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

	/** World coordinates of view point (x, y, z) of {@code entity}; the point itself without an entity. */
	static Point3 transformPoint(double x, double y, double z, Entity entity) {
		return entity == null ? new Point3(x, y, z) : entity.toWorld(x, y, z, true);
	}

	/** World direction of view direction {@code v} of {@code entity}; {@code v} itself without an entity. */
	static Vector3 transformVector(Vector3 v, Entity entity) {
		return entity == null ? v : new Vector3(entity.toWorld(v.x, v.y, v.z, false));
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
