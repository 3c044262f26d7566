package geometry;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2f;

/** A pair of double values, such as two angles or a 2D position. */
public class AngularPoint extends Point2d {

    public AngularPoint() {
    }

    public AngularPoint(double x, double y) {
        super(x, y);
    }

    public AngularPoint(Tuple2f t) {
        super(t);
    }
}
