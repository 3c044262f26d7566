package geometry;

import org.jogamp.vecmath.Vector4d;

/** Four double values x, y, z, w describing a range (two sizes and their two depths). */
public class Interval extends Vector4d {

    public Interval(double x, double y, double z, double w) {
        super(x, y, z, w);
    }
}
