package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A direction vector in 3D space with float components. */
public class Matrix3 extends Vector32 {

    public Matrix3() {
    }

    public Matrix3(float x, float y, float z) {
        super(x, y, z);
    }

    public Matrix3(Tuple3d t) {
        super((float) t.x, (float) t.y, (float) t.z);
    }

    public Matrix3(Tuple3f t) {
        super(t);
    }
}
