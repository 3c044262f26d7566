package unnamed;

import geometry.Point3;
import geometry.Point32;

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
