package geometry;

import org.jogamp.vecmath.Tuple3d;

/** A direction in 3D space (a vector whose length does not matter). */
public class Direction extends Vector3 {

    public Direction(Tuple3d t) {
        super(t);
    }

    public Direction(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
