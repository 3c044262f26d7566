package geometry;

import org.jogamp.vecmath.Matrix4f;

/** A 4x4 float matrix (row-major m00..m33), the layout handed to OpenCL kernels. */
public class ClMatrix extends Matrix4f {

    public ClMatrix() {
    }

    public ClMatrix(Matrix4f m) {
        super(m);
    }

    /** The matrix of {@code m} in single precision. */
    public ClMatrix(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }
}
