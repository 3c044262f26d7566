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

    /**
     * The triangles of the prism over polygon {@code base} (with the {@code masks} cut from its caps), raised
     * {@code height} along the normal its corners face: face 0 the base, 1 to n the sides, n + 1 the top; only the
     * {@code faces} listed (null: all).
     */
    public static List<Geometry> createGeometries(List<geometry.Point32> base, List<Polyline> masks, float height, List<Integer> faces) {
        int n = base.size();
        geometry.Vector3 up = MathUtil.normal(base);
        up.scale(height);
        List<org.jogamp.vecmath.Point3f> corners = new java.util.ArrayList<>();
        List<Integer> strips = new java.util.ArrayList<>(), contours = new java.util.ArrayList<>();
        for (int f = 0; f <= n + 1; f++) {
            if (faces != null && !faces.contains(f))
                continue;
            List<List<geometry.Point3>> rings = new java.util.ArrayList<>();
            if (f == 0 || f == n + 1) {
                rings.add(new java.util.ArrayList<>());
                for (geometry.Point32 p : base)
                    rings.get(0).add(new geometry.Point3(p));
                for (Polyline mask : masks)
                    rings.add(MathUtil.reverseFrom(new java.util.ArrayList<>(mask.getPoints()), 0));
            } else {
                geometry.Point3 a = new geometry.Point3(base.get(f - 1)), b = new geometry.Point3(base.get(f % n));
                rings.add(java.util.Arrays.asList(a, b, Geometry2.offset(b, up, 1), Geometry2.offset(a, up, 1)));
            }
            for (List<geometry.Point3> ring : rings) {
                List<geometry.Point3> ordered = f == 0 ? MathUtil.reverseFrom(ring, 0) : ring;
                for (geometry.Point3 p : ordered)
                    corners.add(new org.jogamp.vecmath.Point3f(f == n + 1 ? Geometry2.offset(p, up, 1) : p));
                strips.add(ring.size());
            }
            contours.add(rings.size());
        }
        org.jogamp.java3d.utils.geometry.GeometryInfo info = new org.jogamp.java3d.utils.geometry.GeometryInfo(org.jogamp.java3d.utils.geometry.GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(corners.toArray(new org.jogamp.vecmath.Point3f[0]));
        info.setStripCounts(strips.stream().mapToInt(Integer::intValue).toArray());
        info.setContourCounts(contours.stream().mapToInt(Integer::intValue).toArray());
        new org.jogamp.java3d.utils.geometry.NormalGenerator().generateNormals(info);
        return new java.util.ArrayList<>(List.of(info.getGeometryArray()));
    }

    /** The mesh of the flat polygon {@code points} (both its sides); {@code holes}: unused, as by the callers. */
    public static Mesh fromPoints(List<geometry.Point32> points, Object holes) {
        return loft(java.util.Collections.singletonList(points), true);
    }

    /** The mesh of the {@code width} x {@code height} rectangle on {@code frame}. */
    public static Mesh rectangular(FaceAnalyzer frame, double width, double height) {
        return fromPoints(frame.sampleGrid(0, 0, 0, width, height), null);
    }

    /** The mesh joining the rectangle on {@code frame1} to that on {@code frame2}, closed at both ends when {@code closed}. */
    public static Mesh rectangular(FaceAnalyzer frame1, double width1, double height1, FaceAnalyzer frame2, double width2,
            double height2, boolean closed) {
        return loft(java.util.Arrays.asList(frame1.sampleGrid(0, 0, 0, width1, height1), frame2.sampleGrid(0, 0, 0, width2, height2)),
                closed);
    }

    /** The mesh joining the circles of {@code radii} about the origins of {@code frames} ({@code segments} points each). */
    public static Mesh circular(List<FaceAnalyzer> frames, List<Double> radii, int segments, boolean closed) {
        List<List<geometry.Point32>> rings = new java.util.ArrayList<>();
        for (int i = 0; i < frames.size(); i++)
            rings.add(java.util.Arrays.asList(CircleMath.polygon(frames.get(i), radii.get(i), segments)));
        return loft(rings, closed || rings.size() == 1);
    }

    private static Mesh loft(List<List<geometry.Point32>> rings, boolean closed) {
        FaceData data = new FaceData();
        data.faceCount1 = rings.get(0).size();
        for (List<geometry.Point32> ring : rings)
            data.points.addAll(ring);
        return data.toMesh(closed);
    }
}
