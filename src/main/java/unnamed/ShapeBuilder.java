package unnamed;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;

import geometry.Point32;

/** Builds the shape of a list of points: a line strip through them ({@code path}; {@code closed}: back to the first) or loose points. */
public final class ShapeBuilder {

	private ShapeBuilder() {
	}

	public static Shape3D build(List<Point32> points, boolean path, Appearance appearance, boolean closed) {
		final int n = points.size() + (path && closed && !points.isEmpty() ? 1 : 0);
		final GeometryArray geometry = path && n >= 2 ? new LineStripArray(n, GeometryArray.COORDINATES, new int[] { n })
				: new PointArray(Math.max(1, n), GeometryArray.COORDINATES);
		for (int i = 0; i < n; i++)
			geometry.setCoordinate(i, points.get(i % points.size()));
		final Shape3D shape = new Shape3D(geometry, appearance);
		shape.setPickable(true);
		return shape;
	}
}
