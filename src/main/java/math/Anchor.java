package math;

import org.jogamp.vecmath.Point4f;

/** A point with a fourth (weight) component, as handed to shaders. */
public class Anchor extends Point4f {

	public Anchor() {
	}

	public Anchor(float x, float y, float z, float w) {
		super(x, y, z, w);
	}
}
