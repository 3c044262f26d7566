package geometry;

import org.jogamp.vecmath.Quat4f;

/** A rotation quaternion with float components x, y, z, w. */
public class Quaternion extends Quat4f {

    /** The quaternion (x, y, z, w) as given (not normalized). */
    /** The identity rotation. */
    public Quaternion() {
        super(0, 0, 0, 1);
    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public Quaternion(Quaternion other) {
        super(other);
    }
}
