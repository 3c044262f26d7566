package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.IndexedLineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

/** Helpers that build and set the geometries of Java3D shapes. */
public final class ShapeState {
    private ShapeState() {
    }

    /** Replaces the geometries of the shape by the given ones. */
    public static void setGeometry(Shape3D shape, List<Geometry> geometries) {
        shape.removeAllGeometries();
        for (Geometry g : geometries) {
            shape.addGeometry(g);
        }
    }

    /** The stock outline named {@code name}: "cube" is the unit wire cube; another name has none. */
    public static List<Geometry> lookup(String name) {
        return "cube".equals(name) ? createGeometry(1.0, Color.WHITE) : new java.util.ArrayList<>();
    }

    /** A shape of the given geometries, drawn with {@code appearance}. */
    public static Shape3D createShape(List<Geometry> geometries, org.jogamp.java3d.Appearance appearance) {
        final Shape3D shape = new Shape3D();
        setGeometry(shape, geometries);
        shape.setAppearance(appearance);
        return shape;
    }

    /** The key of a bend shape in shape caches: its radii, angle, segments and closing. */
    public static Object of(float innerRadius, float outerRadius, float angle, int segments, boolean closed) {
        return List.of(innerRadius, outerRadius, angle, segments, closed);
    }

    /** {@code list} with the geometries of {@code more} added. */
    public static List<Geometry> append(List<Geometry> list, List<Geometry> more) {
        list.addAll(more);
        return list;
    }

    /** A wire cube of the given edge length, centered on the origin, drawn in the given colour. */
    public static List<Geometry> createGeometry(double size, Color color) {
        final IndexedLineArray lines = new IndexedLineArray(8, IndexedLineArray.COORDINATES | IndexedLineArray.COLOR_3, 24);
        final double h = size / 2;
        for (int i = 0; i < 8; i++) {
            lines.setCoordinate(i, new double[] { (i & 1) == 0 ? -h : h, (i & 2) == 0 ? -h : h, (i & 4) == 0 ? -h : h });
            lines.setColor(i, new Color3f(color.getRGBColorComponents(null)));
        }
        int k = 0;
        for (int i = 0; i < 8; i++) {
            for (int bit = 1; bit < 8; bit <<= 1) {
                if ((i & bit) == 0) {
                    lines.setCoordinateIndex(k, i);
                    lines.setColorIndex(k++, i);
                    lines.setCoordinateIndex(k, i | bit);
                    lines.setColorIndex(k++, i | bit);
                }
            }
        }
        return List.of(lines);
    }
}
