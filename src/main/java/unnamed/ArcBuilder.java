package unnamed;

import geometry.Color3f2;
import geometry.Matrix3;
import geometry.Point32;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.vecmath.AxisAngle4f;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Vector3f;

/** Builds circular arcs (e.g. the field of view of a camera seen from above) and their outlines. */
public final class ArcBuilder {

	private ArcBuilder() {
	}

	/**
	 * The points of the arc about {@code center}: {@code direction} scaled to {@code radius} and turned about
	 * {@code axis} from {@code -halfAngle} to {@code halfAngle} (radians) in {@code segments} steps; with
	 * {@code withCenter} the centre comes first, making the arc a closed sector. Null when the direction or the axis
	 * has no length.
	 */
	public static Point32[] buildArc(Point32 center, boolean withCenter, Matrix3 direction, Matrix3 axis, float halfAngle,
			float radius, int segments) {
		if (direction.lengthSquared() == 0 || axis.lengthSquared() == 0 || segments < 1)
			return null;
		Vector3f start = new Vector3f(direction);
		start.normalize();
		start.scale(radius);
		Point32[] points = new Point32[segments + 1 + (withCenter ? 1 : 0)];
		int n = 0;
		if (withCenter)
			points[n++] = new Point32(center);
		Matrix3f rotation = new Matrix3f();
		for (int i = 0; i <= segments; i++) {
			rotation.set(new AxisAngle4f(axis, -halfAngle + 2 * halfAngle * i / segments));
			Vector3f v = new Vector3f(start);
			rotation.transform(v);
			Point32 p = new Point32(center);
			p.add(v);
			points[n++] = p;
		}
		return points;
	}

	/** The outline through {@code points} in {@code color} (back to the first point when {@code closed}), lifted by {@code lift} along y. */
	public static GeometryArray buildOutline(Point32[] points, boolean closed, Color3f2 color, float lift) {
		int count = points.length + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { count });
		for (int i = 0; i < count; i++) {
			Point32 p = new Point32(points[i % points.length]);
			p.y += lift;
			strip.setCoordinate(i, p);
			strip.setColor(i, color);
		}
		return strip;
	}
}
