package unnamed;

import geometry.Point32;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/** Conversions between property stores and their one-line text form {@code key=value;key=value}; draws lines into scene groups. */
public final class Conversions {

	private Conversions() {
	}

	/** The properties written in {@code text} (an empty store for an empty text). */
	public static PropertyStore parse(String text) {
		PropertyStore store = new PropertyStore();
		if (text == null)
			return store;
		for (String entry : text.split(";")) {
			int eq = entry.indexOf('=');
			if (eq > 0)
				store.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
			else if (!entry.isBlank())
				store.put(entry.trim(), "");
		}
		return store;
	}

	/**
	 * How much a shape grows when its handle at {@code anchor} is dragged to pixel (x, y) of {@code view}: the
	 * distance from {@code center} of the point seen at the pixel on the view plane through the centre, over that of
	 * the anchor; 0 when the pixel's ray misses that plane. Points are in {@code transforms}' coordinates (world for
	 * null); which {@code handle} is dragged, and with which {@code modifiers}, does not change the scale.
	 */
	public static double dragScale(int x, int y, int handle, int modifiers, Node5 view, Location anchor, Location center,
			Transforms transforms) {
		geometry.Vector3 axis = new geometry.Vector3();
		view.measure(new geometry.Vector3(), new Location(), axis, transforms);
		geometry.Point3 hit = Geometry2.intersectPlane(center, axis, view.getPoint(transforms), view.pointAt(x, y, transforms));
		double reach = anchor.distance(center);
		return hit == null || reach == 0 ? 0 : hit.distance(center) / reach;
	}

	/** The one-line text of {@code store} ("" for none). */
	public static String toText(PropertyStore store) {
		if (store == null)
			return "";
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Object, Object> entry : store.entries()) {
			if (text.length() > 0)
				text.append(';');
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return text.toString();
	}
	/**
	 * Adds to {@code parent} the line from (x1, y1, z1) to (x2, y2, z2) in {@code color}, named {@code name}:
	 * dashed or solid, {@code width} pixels wide (0: 2 when selected, else 1), pickable or not; a marker line shows
	 * through the scene. {@code title} becomes the line's user data.
	 */
	public static void drawLine(Group parent, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String name, boolean dashed, float width, boolean pickable, Node5 node, boolean isSelected,
			boolean isMarker, String title) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new Point3d(x1, y1, z1));
		line.setCoordinate(1, new Point3d(x2, y2, z2));
		parent.addChild(lineShape(line, color, name, dashed, width, pickable, isSelected, isMarker, title));
	}

	/** Adds to {@code parent} the open polyline through {@code points}, drawn as {@link #drawLine} draws a line. */
	public static void drawPolyline(Group parent, List<Point32> points, Color color, String name, boolean dashed,
			boolean pickable, Node5 node, boolean isSelected, boolean isMarker, String title) {
		if (points.size() < 2)
			return;
		LineStripArray strip = new LineStripArray(points.size(), GeometryArray.COORDINATES, new int[] { points.size() });
		strip.setCoordinates(0, points.toArray(new Point32[0]));
		parent.addChild(lineShape(strip, color, name, dashed, 0f, pickable, isSelected, isMarker, title));
	}

	private static Shape3D lineShape(GeometryArray geometry, Color color, String name, boolean dashed, float width,
			boolean pickable, boolean isSelected, boolean isMarker, String title) {
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(color.getRGBColorComponents(null)), ColoringAttributes.FASTEST));
		appearance.setLineAttributes(new LineAttributes(width > 0 ? width : isSelected ? 2f : 1f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, false));
		if (isMarker) {
			RenderingAttributes rendering = new RenderingAttributes();
			rendering.setDepthBufferEnable(false);
			appearance.setRenderingAttributes(rendering);
		}
		Shape3D shape = new Shape3D(geometry, appearance);
		shape.setName(name);
		shape.setPickable(pickable);
		shape.setUserData(title);
		return shape;
	}

	/** The line that {@link #drawLine} adds, for the caller to place. */
	public static Shape3D createLine(double x1, double y1, double z1, double x2, double y2, double z2, Color color, String name, boolean dashed,
			float width, boolean pickable, Node5 node, boolean isSelected, boolean isMarker, String title) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new Point3d(x1, y1, z1));
		line.setCoordinate(1, new Point3d(x2, y2, z2));
		return lineShape(line, color, name, dashed, width, pickable, isSelected, isMarker, title);
	}
}
