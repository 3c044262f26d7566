package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/** Static vector helpers for points and directions. */
public final class Geometry2 {

    private Geometry2() {
    }

    /** The vector from {@code from} to {@code to}. */
    public static Matrix3 lineBetween(Point32 from, Point32 to) {
        Matrix3 line = new Matrix3();
        line.sub(to, from);
        return line;
    }

    /** The default second axis of a frame: world up (Y). */
    public static Matrix3 defaultAxis() {
        return new Matrix3(0.0F, 1.0F, 0.0F);
    }

    /** {@code point} moved by {@code distance} along {@code direction}. */
    public static Point3 offset(Point3 point, Vector3 direction, double distance) {
        Point3 moved = new Point3(point);
        moved.scaleAdd(distance, direction, moved);
        return moved;
    }

    /** The vector {@code a - b}. */
    public static Vector3 difference(Point3 a, Point3 b) {
        Vector3 diff = new Vector3();
        diff.sub(a, b);
        return diff;
    }

    public static double dot(Vector3 a, Vector3 b) {
        return a.dot(b);
    }

    /** {@code point} moved by {@code vector}. */
    public static Location combine(Location point, Vector3 vector) {
        Location moved = new Location(point);
        moved.add(vector);
        return moved;
    }
}
