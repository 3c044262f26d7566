package geometry;

import org.jogamp.vecmath.Vector2f;

/** A pair of float factors in the plane. */
public class Scale extends Vector2f {
}
