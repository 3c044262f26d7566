package unnamed;

import geometry.Point32;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

/** Builds the line shapes that the scene's overlays are drawn with. */
public final class OverlayBuilder {

	private OverlayBuilder() {
	}

	/**
	 * Adds the line through {@code points} (back to the first when {@code closed}) in {@code color} (brighter when
	 * {@code marked}, {@code selected} or {@code highlighted}), dashed when {@code dashed}, {@code width} pixels wide
	 * (1 when 0); nothing for fewer than two points.
	 */
	public static void addPolyline(BranchGroup group, List<Point32> points, Color color, String lineStyle, boolean closed,
			boolean dashed, float width, boolean marked, Node5 view, boolean selected, boolean highlighted, String layerStyle) {
		if (points == null || points.size() < 2)
			return;
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++)
			line.setCoordinate(i, points.get(i % points.size()));
		Color shown = color == null ? Color.GRAY : marked || selected || highlighted ? color.brighter() : color;
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(shown.getRGBColorComponents(null)),
				ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new LineAttributes(width > 0 ? width : 1f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
		group.addChild(new Shape3D(line, appearance));
	}
}
