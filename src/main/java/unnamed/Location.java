package unnamed;

import geometry.Point3;

import org.jogamp.vecmath.Tuple3d;

/** A located point in world space. */
public class Location extends Point3 {

    public Location() {
    }

    public Location(double x, double y, double z) {
        super(x, y, z);
    }

    public Location(Tuple3d t) {
        super(t);
    }

    /** The coordinates as floats {x, y, z}. */
    public float[] toFloats() {
        return new float[] { (float) x, (float) y, (float) z };
    }

    /** A text key of the location, its coordinates rounded to millimetres. */
    public String toKey() {
        return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", x, y, z);
    }
}
