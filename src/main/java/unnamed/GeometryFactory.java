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
}
