package geometry;

import org.jogamp.vecmath.Vector2f;

/** A pair of float factors in the plane. */
public class Scale extends Vector2f {

    public Scale(float x, float y) {
        super(x, y);
    }

    public Scale(Scale other) {
        super(other);
    }
}
