package unnamed;

import geometry.Color3f2;
import geometry.Point3;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

/** Builds line shapes through lists of points. */
public class LineBuilder {

	/**
	 * A line strip through {@code points} (back to the first when {@code closed}) in {@code color}, drawn with
	 * {@code appearance}; the strip starts and ends {@code clearance} short of its end points (where markers of
	 * that radius sit). The shape is pickable when {@code pickable}.
	 */
	public static Shape3D createLines(List<Point3> points, boolean closed, Color3f2 color, float clearance,
			Appearance appearance, boolean pickable) {
		int count = points.size() + (closed ? 1 : 0);
		Point3[] coordinates = new Point3[count];
		for (int i = 0; i < count; i++)
			coordinates[i] = new Point3(points.get(i % points.size()));
		if (!closed && count > 1) {
			shorten(coordinates[0], coordinates[1], clearance);
			shorten(coordinates[count - 1], coordinates[count - 2], clearance);
		}
		LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				new int[] { count });
		lines.setCoordinates(0, coordinates);
		for (int i = 0; i < count; i++)
			lines.setColor(i, color);
		Shape3D shape = new Shape3D(lines, appearance);
		shape.setPickable(pickable);
		return shape;
	}

	/** Moves {@code end} towards {@code next} by {@code clearance}, at most half way. */
	private static void shorten(Point3 end, Point3 next, float clearance) {
		double length = end.distance(next);
		if (length == 0)
			return;
		end.interpolate(next, Math.min(clearance / length, 0.5));
	}
}
