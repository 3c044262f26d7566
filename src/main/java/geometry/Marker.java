package geometry;

import org.jogamp.vecmath.Point3f;

/** A marked point in 3D space with float coordinates. */
public class Marker extends Point3f {

    /** The marker's ARGB colour. */
    public final int color;

    public Marker(float x, float y, float z, int color) {
        super(x, y, z);
        this.color = color;
    }
}
