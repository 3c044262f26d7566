package unnamed;

import java.awt.Color;
import java.awt.geom.Point2D;

import geometry.Transform;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point4d;

/** A view of the scene: its pixel size, its projection from world to screen pixels, and what it highlights. */
public class Constraint {
    private final Dimension3 dimensions;
    private final Transform worldToScreen;
    private SelectionState highlight;
    private String highlightLabel;

    public Constraint(Dimension3 dimensions, Transform worldToScreen) {
        this.dimensions = dimensions;
        this.worldToScreen = worldToScreen;
    }

    public Dimension3 getDimensions() {
        return dimensions;
    }

    /** The screen position of a world point. */
    public Point2D project(double x, double y, double z) {
        final Point4d p = new Point4d(x, y, z, 1);
        worldToScreen.transform(p);
        return new Point2D.Double(p.x / p.w, p.y / p.w);
    }

    /** Makes the view highlight the given part, labelled, of the items it draws. */
    public static void setHighlight(SelectionState state, String label, int style, Object target, Constraint c) {
        c.highlight = state;
        c.highlightLabel = label;
    }

    /** An appearance in the fill colour (filled and/or outlined with the outline colour and width). */
    public static Appearance createAppearance(Color fill, boolean filled, boolean outlined, float lineWidth, Color outline,
            Object texture, int style, Constraint c, boolean pickable) {
        final Appearance a = new Appearance();
        a.setColoringAttributes(new ColoringAttributes(new Color3f((filled || outline == null ? fill : outline).getRGBColorComponents(null)), ColoringAttributes.SHADE_GOURAUD));
        a.setPolygonAttributes(new PolygonAttributes(filled ? PolygonAttributes.POLYGON_FILL : PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0));
        if (outlined) a.setLineAttributes(new LineAttributes(lineWidth, LineAttributes.PATTERN_SOLID, true));
        return a;
    }
}
