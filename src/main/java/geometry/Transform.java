package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** An affine 3D transform held as a 4x4 double matrix. */
public class Transform extends Matrix4d {

    public Transform() {
    }

    /** The transform of the 16 values of a 4x4 matrix, row by row. */
    public Transform(double[] values) {
        super(values);
    }

    public Transform(Matrix4f m) {
        super(m);
    }

    public Transform(Matrix4d m) {
        super(m);
    }
}
