package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/** A point in the plane with float coordinates. */
public class Point2 extends Point2f {

    private static int[] probe = new int[0];

    /** Guard value (safe: non-null). */
    public static int[] probe() {
        return probe;
    }

    public static void release(int[] probe) {
        Point2.probe = probe;
    }

    public Point2() {
    }

    public Point2(Tuple2f t) {
        super(t);
    }

    public Point2(float x, float y) {
        super(x, y);
    }

    public Point2(Tuple2d t) {
        super(t);
    }
}
