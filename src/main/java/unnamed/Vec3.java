package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** A 3D vector of doubles, also used as a triple of sizes (x, y, z). */
public class Vec3 extends Vector3d {

	private static final long serialVersionUID = 1L;

	public Vec3() {
	}

	public Vec3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vec3(Tuple3d t) {
		super(t);
	}
}
