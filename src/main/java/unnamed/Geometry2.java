package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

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

    /** The cross product {@code a x b}. */
    public static Matrix3 cross(Matrix3 a, Matrix3 b) {
        Matrix3 c = new Matrix3();
        c.cross(a, b);
        return c;
    }

    public static double dot(Vector3 a, Vector3 b) {
        return a.dot(b);
    }

    public static double distance(Point3 a, Point3 b) {
        return a.distance(b);
    }

    /** The unit vector from {@code from} towards {@code to}. */
    public static Vector32 directionFloat(Point32 from, Point32 to) {
        Vector32 direction = new Vector32();
        direction.sub(to, from);
        direction.normalize();
        return direction;
    }

    /**
     * The point where the ray from {@code origin} along {@code direction} meets the plane through {@code planePoint}
     * with normal {@code normal}; null when the ray is parallel to the plane or points away from it.
     */
    public static Point3 intersectPlane(Point3 planePoint, Vector3 normal, Point3 origin, Vector3 direction) {
        double denominator = normal.dot(direction);
        if (Math.abs(denominator) < 1e-12)
            return null;
        double t = (normal.dot(difference(planePoint, origin))) / denominator;
        if (t < 0)
            return null;
        return offset(origin, direction, t);
    }

    /** The vector from {@code from} to {@code to}. */
    public static Vector3 vectorBetween(Point3 from, Point3 to) {
        return difference(to, from);
    }

    /** {@code point} moved by {@code vector}. */
    public static Location offset(Point3 point, Vector3 vector) {
        return combine(new Location(point), vector);
    }

    /** {@code point} moved against {@code vector}. */
    public static Location offsetOpposite(Point3 point, Vector3 vector) {
        Location moved = new Location(point);
        moved.sub(vector);
        return moved;
    }

    /** The vector from {@code from} to {@code to}. */
    public static Vector3 combine(Location from, Location to) {
        return difference(to, from);
    }

    /** The dot product of a float direction and a vector. */
    public static double dot(Matrix3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** The cross product {@code a x b}. */
    public static Vector3 cross(Vector3 a, Vector3 b) {
        Vector3 c = new Vector3();
        c.cross(a, b);
        return c;
    }

    /**
     * Where the line through (x0, y0, z0) along (u0, v0, w0) comes closest to the line through (x1, y1, z1) along
     * (u1, v1, w1): stores that point of the second line in {@code result} and returns its parameter along the second
     * line's direction; -1 when the lines are parallel.
     */
    public static double intersect(double x0, double y0, double z0, double u0, double v0, double w0, double x1,
            double y1, double z1, double u1, double v1, double w1, Point3 result) {
        Vector3 d0 = new Vector3(u0, v0, w0);
        Vector3 d1 = new Vector3(u1, v1, w1);
        Vector3 w = new Vector3(x0 - x1, y0 - y1, z0 - z1);
        double a = d0.dot(d0), b = d0.dot(d1), c = d1.dot(d1), d = d0.dot(w), e = d1.dot(w);
        double denominator = a * c - b * b;
        if (Math.abs(denominator) < 1e-12)
            return -1;
        double t = (a * e - b * d) / denominator;
        result.set(x1 + t * u1, y1 + t * v1, z1 + t * w1);
        return t;
    }

    /** {@code point} moved by {@code vector}. */
    public static Location combine(Location point, Vector3 vector) {
        Location moved = new Location(point);
        moved.add(vector);
        return moved;
    }
}
