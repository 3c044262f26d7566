package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;

/** A point in the plane with float coordinates. */
public class Point2 extends Point2f {

    public Point2(float x, float y) {
        super(x, y);
    }

    public Point2(Tuple2d t) {
        super(t);
    }
}
