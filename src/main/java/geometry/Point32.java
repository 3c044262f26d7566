package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A point in 3D space with float coordinates. */
public class Point32 extends Point3f implements Tuple3 {

    public Point32() {
    }

    public Point32(float x, float y, float z) {
        super(x, y, z);
    }

    public Point32(Tuple3d t) {
        super(t);
    }

    public Point32(Tuple3f t) {
        super(t);
    }

    /** The coordinate across the map plane (x). */
    public float getHorizontal() {
        return x;
    }

    /** The coordinate along the map plane (z; y is up). */
    public float getVertical() {
        return z;
    }

    public Point3 toPoint3() {
        return new Point3(this);
    }

    /** The point as the vector from the origin. */
    public Vector32 toVector() {
        return new Vector32(x, y, z);
    }
}
