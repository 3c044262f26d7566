package geometry;

import org.jogamp.vecmath.Vector3f;

/** A direction vector in 3D space with float components (normals, offsets handed to OpenCL). */
public class Vector32 extends Vector3f {

    public Vector32() {
    }

    public Vector32(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector32(org.jogamp.vecmath.Tuple3d t) {
        super((float) t.x, (float) t.y, (float) t.z);
    }

    public Vector32(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
