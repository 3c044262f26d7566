package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A point in 3D space with double coordinates. */
public class Point3 extends Point3d implements TableRow {

    public Point3() {
    }

    /** The point of the coordinates {@code xyz} (x, y, z). */
    public Point3(double[] xyz) {
        super(xyz);
    }

    public Point3(double x, double y, double z) {
        super(x, y, z);
    }

    public Point3(Tuple3d t) {
        super(t);
    }

    public Point3(Tuple3f t) {
        super(t);
    }
}
