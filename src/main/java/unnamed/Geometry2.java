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

    /** The half width, as a fraction of a slice's half size, within which the centres of fitted circles must lie. */
    public static double widthFactor = 0.5;

    /** The scale of the scene's drawn sizes, and the length of a scene unit (metres). */
    public static double sizeFactor = 1.0;
    public static double unitSize = 1.0;

    /** {@code value} rounded to a tenth of a millimetre (4 decimals of a metre). */
    public static double round(double value) {
        return Math.round(value * 1e4) / 1e4;
    }

    /** The vector from {@code from} to {@code to}. */
    public static Matrix3 lineBetween(Point32 from, Point32 to) {
        Matrix3 line = new Matrix3();
        line.sub(to, from);
        return line;
    }

    /** The orientation of a frame aligned with the world axes (no rotation). */
    public static geometry.Quaternion defaultOrientation() {
        return new geometry.Quaternion(0.0f, 0.0f, 0.0f, 1.0f);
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

    /** The distance between (x0, y0, z0) and (x1, y1, z1). */
    /** The distance between the 2D points (x0, y0) and (x1, y1). */
    public static double distance2D(double x0, double y0, double x1, double y1) {
        return Math.hypot(x1 - x0, y1 - y0);
    }

    public static double distance(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Math.sqrt(distanceSquared(x0, y0, z0, x1, y1, z1));
    }

    /** The squared distance between (x0, y0, z0) and (x1, y1, z1). */
    /** Whether {@code a} and {@code b} point the same way: the cosine of their angle at least {@code cosTolerance} (either way when {@code absolute}). */
    public static boolean isAligned(Vector3 a, Vector3 b, double cosTolerance, boolean absolute) {
        double cos = a.dot(b) / (a.length() * b.length());
        return (absolute ? Math.abs(cos) : cos) >= cosTolerance;
    }

    /** The squared distance between {@code a} and {@code b}. */
    public static double distanceSquared(Point3 a, Point3 b) {
        return a.distanceSquared(b);
    }

    public static double distanceSquared(double x0, double y0, double z0, double x1, double y1, double z1) {
        return (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) + (z1 - z0) * (z1 - z0);
    }

    public static double distance(Point3 a, Point32 b) {
        return a.distance(new Point3(b));
    }

    public static Point32 midpoint(Point32 a, Point32 b) {
        Point32 m = new Point32();
        m.interpolate(a, b, 0.5f);
        return m;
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

    /** The vector from (x0, y0, z0) to (x1, y1, z1). */
    public static Vector3 vectorBetween(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new Vector3(x1 - x0, y1 - y0, z1 - z0);
    }

    /** The unit vector from {@code from} towards {@code to}. */
    public static Vector3 directionBetween(Point3 from, Point3 to) {
        Vector3 direction = difference(to, from);
        direction.normalize();
        return direction;
    }

    /** The dot product of (x0, y0, z0) and (x1, y1, z1). */
    public static double dotProduct(double x0, double y0, double z0, double x1, double y1, double z1) {
        return x0 * x1 + y0 * y1 + z0 * z1;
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

    /** Whether the directions {@code a} and {@code b} differ by at most the angle {@code tolerance} (radians); unless {@code oriented}, opposite directions count as parallel too. */
    public static boolean areParallel(Vector3 a, Vector3 b, double tolerance, boolean oriented) {
        double angle = a.angle(b);
        return angle <= tolerance || (!oriented && Math.PI - angle <= tolerance);
    }

    /**
     * Where the line through {@code p0} along {@code d0} comes closest to that through {@code p1} along {@code d1}: the
     * middle of the two nearest points; null for parallel lines, or with {@code forward} when behind either point.
     */
    public static Location intersectLines(Point3 p0, Vector3 d0, Point3 p1, Vector3 d1, boolean forward) {
        Vector3 w = difference(p0, p1);
        double a = d0.dot(d0), b = d0.dot(d1), c = d1.dot(d1), d = d0.dot(w), e = d1.dot(w);
        double denominator = a * c - b * b;
        if (Math.abs(denominator) < 1e-12)
            return null;
        double s = (b * e - c * d) / denominator, t = (a * e - b * d) / denominator;
        if (forward && (s < 0 || t < 0))
            return null;
        return new Location((p0.x + s * d0.x + p1.x + t * d1.x) / 2, (p0.y + s * d0.y + p1.y + t * d1.y) / 2,
                (p0.z + s * d0.z + p1.z + t * d1.z) / 2);
    }

    /** The distance of {@code point} from {@code origin} along {@code direction} (either way). */
    public static double distanceAlong(Point3 point, Point3 origin, Vector3 direction) {
        return Math.abs(difference(point, origin).dot(direction) / direction.length());
    }

    /** {@code point} moved by {@code vector}. */
    public static Location combine(Location point, Vector3 vector) {
        Location moved = new Location(point);
        moved.add(vector);
        return moved;
    }
    /** The scalar projection of {@code v} onto {@code axis}: the multiple of {@code axis} nearest to {@code v}. */
    public static float projection(Vector32 v, Vector32 axis) {
        return v.dot(axis) / axis.lengthSquared();
    }

    /** The world X axis. */
    public static Vector32 defaultAxisX() {
        return new Vector32(1, 0, 0);
    }

    /** The world Y axis. */
    public static Vector32 defaultAxisY() {
        return new Vector32(0, 1, 0);
    }

    /** The world Z axis. */
    public static Vector32 defaultAxisZ() {
        return new Vector32(0, 0, 1);
    }

    /** The unit vector from (x0, y0, z0) towards (x1, y1, z1); null when the points coincide. */
    public static Vector3 directionBetween(double x0, double y0, double z0, double x1, double y1, double z1) {
        Vector3 direction = vectorBetween(x0, y0, z0, x1, y1, z1);
        if (direction.lengthSquared() == 0)
            return null;
        direction.normalize();
        return direction;
    }

    /**
     * How far the segment from (sx, sy, sz) to (ex, ey, ez) turns away from the axis (ax, ay, az): 0 along the axis
     * (either way), 1 across it.
     */
    public static double axisDeviation(double sx, double sy, double sz, double ex, double ey, double ez, double ax,
            double ay, double az) {
        Vector3 d = directionBetween(sx, sy, sz, ex, ey, ez);
        Vector3 axis = new Vector3(ax, ay, az);
        if (d == null || axis.lengthSquared() == 0)
            return 0;
        return 1 - Math.abs(d.dot(axis)) / axis.length();
    }

    /** The point of the line through {@code start} along {@code axis} nearest to {@code point} ({@code along}: its direction). */
    public static Point32 alignToAxis(Point32 start, Vector32 axis, Point32 point, Vector32 along) {
        Vector32 offset = new Vector32();
        offset.sub(point, start);
        Point32 result = new Point32(start);
        result.scaleAdd(offset.dot(along) / along.lengthSquared(), along, result);
        return result;
    }

    /**
     * {@code point} projected, relative to {@code start}, onto the line along {@code axis} ({@code onAxis}) or onto
     * the plane across it.
     */
    public static Point32 projectOntoAxis(Point32 start, Point32 point, Vector32 axis, boolean onAxis) {
        Point32 onLine = alignToAxis(start, axis, point, axis);
        if (onAxis)
            return onLine;
        Point32 result = new Point32(point);
        result.sub(onLine);
        result.add(start);
        return result;
    }

    /** The point of the ray from {@code start} along {@code direction} nearest to {@code point}; {@code forward}: not behind the start. */
    public static Point3 intersectRay(Point3 point, Point32 start, Vector3 direction, boolean forward) {
        Point3 origin = new Point3(start);
        double t = difference(point, origin).dot(direction) / direction.lengthSquared();
        return offset(origin, direction, forward ? Math.max(0, t) : t);
    }

    /** {@code point} rounded to the grid of whole units laid from {@code start}; null without a point. */
    public static Point3 nearestGridPoint(Point32 start, Point3 point) {
        if (point == null)
            return null;
        return new Point3(start.x + Math.rint(point.x - start.x), start.y + Math.rint(point.y - start.y),
                start.z + Math.rint(point.z - start.z));
    }

    /** {@code point} moved onto the line through {@code start} along {@code axis} ({@code along}: its direction). */
    public static Point3 snapToAxis(Point3 point, Vector32 axis, Point32 start, Vector32 along) {
        Point3 origin = new Point3(start);
        Vector3 direction = new Vector3(along);
        return offset(origin, direction, difference(point, origin).dot(direction) / direction.lengthSquared());
    }

    /** Where the ray from {@code origin} along {@code direction} meets the plane through {@code planePoint} with {@code normal}. */
    public static Point3 intersectPlane(Point32 origin, Vector3 direction, Point3 planePoint, Vector3 normal) {
        return intersectPlane(planePoint, normal, new Point3(origin), direction);
    }
    /** The distance between {@code a} and {@code b}. */
    public static double distance(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return new Point3(a).distance(new Point3(b));
    }

    /** No rotation: the Euler angles (x, y, z) 0. */
    public static Matrix3 defaultRotation() {
        return new Matrix3();
    }

    /** {@code v} turned by the Euler angles {@code angles} (radians about x, then y, then z). */
    public static Vector3 rotate(Matrix3 angles, Vector3 v) {
        org.jogamp.vecmath.Matrix3d x = new org.jogamp.vecmath.Matrix3d(), y = new org.jogamp.vecmath.Matrix3d(),
                z = new org.jogamp.vecmath.Matrix3d();
        x.rotX(angles.x);
        y.rotY(angles.y);
        z.rotZ(angles.z);
        z.mul(y);
        z.mul(x);
        Vector3 turned = new Vector3(v);
        z.transform(turned);
        return turned;
    }

    /** The vector {@code a - b}. */
    public static Vector3 subtract(Vector3 a, Vector3 b) {
        Vector3 diff = new Vector3();
        diff.sub(a, b);
        return diff;
    }

    /** The direction from the origin to {@code point}, {@code length} long (zero for the origin). */
    public static Vector3 scaleDirection(Point3 point, double length) {
        Vector3 direction = new Vector3(point);
        if (direction.lengthSquared() > 0) {
            direction.normalize();
            direction.scale(length);
        }
        return direction;
    }

    public static Point3 midpoint(Point3 a, Point3 b) {
        Point3 m = new Point3();
        m.interpolate(a, b, 0.5);
        return m;
    }

    /** {@code point} moved by {@code distance} along the direction of {@code direction}. */
    public static Point32 offsetPoint(Point32 point, Matrix3 direction, double distance) {
        Matrix3 unit = new Matrix3(direction);
        unit.normalize();
        Point32 moved = new Point32(point);
        moved.scaleAdd((float) distance, unit, moved);
        return moved;
    }

    /** The unit vector along X. */
    public static geometry.AxisVector unitX() {
        return new geometry.AxisVector(1, 0, 0);
    }

    /** The unit vector along Y. */
    public static geometry.AxisVector unitY() {
        return new geometry.AxisVector(0, 1, 0);
    }

    /** The unit vector along Z. */
    public static geometry.AxisVector unitZ() {
        return new geometry.AxisVector(0, 0, 1);
    }

    /** Where the ray from {@code origin} along {@code direction} meets the plane through {@code planePoint} with {@code normal}. */
    public static Point3 projectOntoPlane(Point32 planePoint, Vector32 normal, Point3 origin, Vector3 direction) {
        return intersectPlane(new Point3(planePoint), new Vector3(normal), origin, direction);
    }

    /** The unit vector from {@code from} towards {@code to}. */
    public static Vector3 directionTo(Point32 from, Point3 to) {
        return directionBetween(new Point3(from), to);
    }

    /** The cross product {@code a x b}. */
    public static Vector3 cross(Vector32 a, Vector3 b) {
        return cross(new Vector3(a), b);
    }

    /** {@code point} moved by {@code vector}. */
    public static Point3 pointAlong(Point32 point, Vector3 vector) {
        return offset(new Point3(point), vector);
    }

    /** The dot product of a vector and a float direction. */
    public static double dot(Vector3 a, Matrix3 b) {
        return dot(b, a);
    }

    /** The vector {@code a - b}. */
    public static Vector3 difference(Point32 a, Point3 b) {
        return difference(new Point3(a), b);
    }

    /** The distance between the ray from {@code start} along {@code direction} and the line through {@code center} along {@code axis}. */
    public static double rayDistance(Point3 start, Vector3 direction, Point32 center, Matrix3 axis) {
        Vector3 normal = cross(direction, new Vector3(axis));
        if (normal.lengthSquared() < 1e-24)
            return difference(center, start).length();
        normal.normalize();
        return Math.abs(difference(center, start).dot(normal));
    }

    /**
     * The point of the line through {@code center} along {@code axis} nearest to the ray from {@code start} along
     * {@code direction}; {@code forward}: not behind {@code center}. {@code center} when they are parallel.
     */
    public static Point3 closestPoint(Point3 start, Vector3 direction, Point32 center, Matrix3 axis, boolean forward) {
        Point3 result = new Point3(center);
        double t = intersect(start.x, start.y, start.z, direction.x, direction.y, direction.z, center.x, center.y, center.z,
                axis.x, axis.y, axis.z, result);
        if (forward && t < 0)
            result.set(center);
        return result;
    }

    /** The distance between two float points. */
    public static float distance(Point32 a, Point32 b) {
        return a.distance(b);
    }

    /** {@code point} projected onto the plane through {@code planePoint} with {@code normal} ({@code keepOffset}: not moved). */
    public static Point32 projectToPlane(Point32 point, Point32 planePoint, Matrix3 normal, boolean keepOffset) {
        Point32 result = new Point32(point);
        if (keepOffset)
            return result;
        Vector32 n = new Vector32(normal);
        n.normalize();
        float d = (point.x - planePoint.x) * n.x + (point.y - planePoint.y) * n.y + (point.z - planePoint.z) * n.z;
        result.scaleAdd(-d, n, point);
        return result;
    }

	/** {@code radians} in degrees. */
	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** The axis items are turned about by default: the z axis. */
	public static geometry.Vector3 defaultPivot() {
		return new geometry.Vector3(0, 0, 1);
	}

	/** {@code degrees} in radians. */
	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

    /** {@code point} moved by {@code distance} along {@code direction} (float points and directions). */
    public static Point32 offset(Point32 point, org.jogamp.vecmath.Tuple3f direction, double distance) {
        Point32 moved = new Point32(point);
        moved.scaleAdd((float) distance, direction, moved);
        return moved;
    }

    public static Point3 offset(Point3 point, org.jogamp.vecmath.Tuple3f direction, double distance) {
        return offset(point, new Vector3(direction), distance);
    }

    public static Point3 offset(Point32 point, Vector3 direction, double distance) {
        return offset(new Point3(point), direction, distance);
    }

    /** The vector {@code a - b} (float tuples). */
    public static Vector32 subtract(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
        Vector32 d = new Vector32();
        d.sub(a, b);
        return d;
    }

    public static double dot(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** The cross product {@code a x b} (float vectors). */
    public static Vector32 cross(Vector32 a, Vector32 b) {
        Vector32 c = new Vector32();
        c.cross(a, b);
        return c;
    }

    /**
     * The point of the line through {@code p1} along {@code d1} nearest to the line through {@code p0} along
     * {@code d0}; null for parallel lines, or with {@code forward} when it lies behind {@code p1}.
     */
    public static Point32 closestPointBetweenLines(Point32 p0, Vector32 d0, Point32 p1, Vector32 d1, boolean forward) {
        Point3 result = new Point3();
        double t = intersect(p0.x, p0.y, p0.z, d0.x, d0.y, d0.z, p1.x, p1.y, p1.z, d1.x, d1.y, d1.z, result);
        return t == -1 || forward && t < 0 ? null : new Point32(result);
    }

    /** Where the line through {@code origin} along {@code direction} meets the plane through {@code planePoint} with {@code normal}; null when parallel. */
    public static Point32 intersectLinePlane(Point32 planePoint, Vector32 normal, Point32 origin, Vector32 direction) {
        double along = dot(normal, direction);
        return along == 0 ? null : offset(origin, direction, dot(normal, subtract(planePoint, origin)) / along);
    }

    /** The distance of (x, y, z) from the plane through (px, py, pz) with unit normal (nx, ny, nz). */
    public static double planeDistance(double x, double y, double z, double px, double py, double pz, double nx, double ny, double nz) {
        return Math.abs((x - px) * nx + (y - py) * ny + (z - pz) * nz);
    }

    /** {@code v} with its part along {@code normal} taken away (its projection onto the plane across {@code normal}), of unit length when {@code normalize}. */
    public static Vector3 projectOntoPlane(Vector3 v, Vector3 normal, boolean normalize) {
        Vector3 n = new Vector3(normal);
        n.normalize();
        Vector3 result = new Vector3(v);
        result.scaleAdd(-v.dot(n), n, result);
        if (normalize)
            result.normalize();
        return result;
    }

    /** Where the line through {@code origin} along {@code direction} (either way) meets the plane through {@code planePoint} with {@code normal}; null when they are parallel. */
    public static Point3 intersectPlane(Point3 planePoint, Vector3 normal, Point32 origin, Vector3 direction) {
        double denominator = normal.dot(direction);
        if (Math.abs(denominator) < 1e-12)
            return null;
        Point3 from = new Point3(origin);
        return offset(from, direction, normal.dot(difference(planePoint, from)) / denominator);
    }
}
