package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.util.List;

/** Static numeric helpers. */
public final class MathUtil {

    private MathUtil() {
    }

    /** v limited to the range min..max. */
    public static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    /** The value a fraction t of the way from a to b. */
    public static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /** Length of the polyline through {@code points}. */
    public static double totalLength(List<Point32> points) {
        double length = 0.0;
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distance(points.get(i));
        }
        return length;
    }

    /** The unit normal of the polygon through {@code points} (Newell's method): counter-clockwise points face it. */
    public static Vector3 normal(List<Point32> points) {
        Vector3 n = new Vector3();
        for (int i = 0; i < points.size(); i++) {
            Point32 a = points.get(i), b = points.get((i + 1) % points.size());
            n.x += (a.y - b.y) * (a.z + b.z);
            n.y += (a.z - b.z) * (a.x + b.x);
            n.z += (a.x - b.x) * (a.y + b.y);
        }
        if (n.lengthSquared() > 0)
            n.normalize();
        return n;
    }

    /** The polygon {@code points} run the other way round, from the point at {@code start}. */
    public static <T> List<T> reverseFrom(List<T> points, int start) {
        List<T> reversed = new java.util.ArrayList<>();
        for (int i = 0; i < points.size(); i++)
            reversed.add(points.get(((start - i) % points.size() + points.size()) % points.size()));
        return reversed;
    }

    /** {@code area} rounded to the square centimetre. */
    public static double roundArea(double area) {
        return Math.round(area * 1e4) / 1e4;
    }

    /** {@code polyline} without the points that lie on the line through their neighbours; {@code open}: its ends stay. */
    public static Polyline simplify(Polyline polyline, boolean open) {
        Polyline simple = new Polyline();
        int n = polyline.pointCount();
        for (int i = 0; i < n; i++) {
            Point3 p = polyline.pointAt(i);
            if (n < 3 || (open && (i == 0 || i == n - 1))) {
                simple.addPoint(p);
                continue;
            }
            Vector3 in = new Vector3(p), out = new Vector3(polyline.pointAt((i + 1) % n));
            in.sub(polyline.pointAt((i + n - 1) % n));
            out.sub(p);
            Vector3 cross = new Vector3();
            cross.cross(in, out);
            if (cross.length() > 1e-9 * in.length() * out.length())
                simple.addPoint(p);
        }
        return simple;
    }

    /** The mean of {@code points}. */
    public static Point3 centroid(List<Point32> points) {
        Point3 center = new Point3();
        for (Point32 point : points) {
            center.x += point.x;
            center.y += point.y;
            center.z += point.z;
        }
        if (!points.isEmpty()) {
            center.scale(1.0 / points.size());
        }
        return center;
    }
}
