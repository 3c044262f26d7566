package unnamed;

import java.util.Iterator;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

/** Builds and attaches Java3D geometry. */
public final class GeometryFactory {
    private GeometryFactory() {
    }

    /** Gives the shape the geometry of jShape: a Geometry, or the geometries of a Shape3D. */
    public static void attachShape(Shape3D shape, Object jShape) {
        if (jShape instanceof Geometry) {
            shape.setGeometry((Geometry) jShape);
        } else if (jShape instanceof Shape3D) {
            final Iterator<Geometry> it = ((Shape3D) jShape).getAllGeometries();
            if (it.hasNext()) shape.setGeometry(it.next());
            while (it.hasNext()) shape.addGeometry(it.next());
        }
    }
    /** The geometry of the marker {@code name}: the edges of a unit box about the origin (every marker is drawn so). */
    public static org.jogamp.java3d.LineArray createGeometry(String name) {
        org.jogamp.java3d.LineArray box = new org.jogamp.java3d.LineArray(24, org.jogamp.java3d.GeometryArray.COORDINATES);
        int n = 0;
        for (int axis = 0; axis < 3; axis++)
            for (int a = -1; a <= 1; a += 2)
                for (int b = -1; b <= 1; b += 2) {
                    double[] from = new double[3], to = new double[3];
                    from[axis] = -0.5;
                    to[axis] = 0.5;
                    from[(axis + 1) % 3] = to[(axis + 1) % 3] = 0.5 * a;
                    from[(axis + 2) % 3] = to[(axis + 2) % 3] = 0.5 * b;
                    box.setCoordinate(n++, from);
                    box.setCoordinate(n++, to);
                }
        return box;
    }

    /** A shape of {@code geometry} drawn with {@code appearance}. */
    /** A flat quad of the four {@code corners} (counter-clockwise), with their normal; null for other than four. */
    public static org.jogamp.java3d.GeometryArray create(geometry.Point32[] corners) {
        if (corners.length != 4)
            return null;
        org.jogamp.java3d.QuadArray quad = new org.jogamp.java3d.QuadArray(4, org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.NORMALS);
        org.jogamp.vecmath.Vector3f a = new org.jogamp.vecmath.Vector3f(), b = new org.jogamp.vecmath.Vector3f(), n = new org.jogamp.vecmath.Vector3f();
        a.sub(corners[1], corners[0]);
        b.sub(corners[3], corners[0]);
        n.cross(a, b);
        if (n.length() > 0)
            n.normalize();
        for (int i = 0; i < 4; i++) {
            quad.setCoordinate(i, corners[i]);
            quad.setNormal(i, n);
        }
        return quad;
    }

    public static Shape3D createShape(Geometry geometry, org.jogamp.java3d.Appearance appearance) {
        return new Shape3D(geometry, appearance);
    }
}
