package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * Accumulates a count, and a 2D region: the convex hull of the added points, or, once a radius is set, the disc
 * around the set center (or the points' centroid).
 */
public class Accumulator {
    private static final int DISC_SEGMENTS = 64;

    private int count;
    private final List<double[]> points = new ArrayList<>();
    private double[] center;
    private double radius;

    public Accumulator() {
    }

    public Accumulator(int count) {
        this.count = count;
    }

    public void add(int n) {
        count += n;
    }

    public int get() {
        return count;
    }

    public void addPoint(double x, double y) {
        points.add(new double[] { x, y });
    }

    public void setCenter(Tuple3d c) {
        center = new double[] { c.x, c.y };
    }

    public void setRadius(double r) {
        radius = r;
    }

    /** The area of the region. */
    public double getArea() {
        final List<double[]> poly = outline();
        double area = 0;
        for (int i = 0; i < poly.size(); i++) {
            final double[] a = poly.get(i), b = poly.get((i + 1) % poly.size());
            area += a[0] * b[1] - b[0] * a[1];
        }
        return Math.abs(area) / 2;
    }

    public static boolean isValid(Accumulator a) {
        return a != null && a.outline().size() >= 3 && Double.isFinite(a.getArea());
    }

    /** The area that the regions of a and b have in common. */
    public static double overlap(Accumulator a, Accumulator b) {
        return intersect(a, b).getArea();
    }

    /** The region that a and b have in common (b must be convex, as every region here is). */
    public static Accumulator intersect(Accumulator a, Accumulator b) {
        List<double[]> poly = a.outline();
        final List<double[]> clip = b.outline();
        for (int i = 0; i < clip.size() && !poly.isEmpty(); i++) {
            final double[] c0 = clip.get(i), c1 = clip.get((i + 1) % clip.size());
            final List<double[]> in = poly;
            poly = new ArrayList<>();
            for (int j = 0; j < in.size(); j++) {
                final double[] p = in.get(j), q = in.get((j + 1) % in.size());
                final double sp = side(c0, c1, p), sq = side(c0, c1, q);
                if (sp >= 0) poly.add(p);
                if ((sp >= 0) != (sq >= 0)) {
                    final double t = sp / (sp - sq);
                    poly.add(new double[] { p[0] + t * (q[0] - p[0]), p[1] + t * (q[1] - p[1]) });
                }
            }
        }
        final Accumulator result = new Accumulator();
        result.points.addAll(poly);
        return result;
    }

    private static double side(double[] a, double[] b, double[] p) {
        return (b[0] - a[0]) * (p[1] - a[1]) - (b[1] - a[1]) * (p[0] - a[0]);
    }

    /** The region as a counter-clockwise convex polygon. */
    private List<double[]> outline() {
        if (radius > 0) {
            double cx = 0, cy = 0;
            if (center != null) {
                cx = center[0];
                cy = center[1];
            } else if (!points.isEmpty()) {
                for (double[] p : points) {
                    cx += p[0] / points.size();
                    cy += p[1] / points.size();
                }
            }
            final List<double[]> disc = new ArrayList<>();
            for (int i = 0; i < DISC_SEGMENTS; i++) {
                final double a = 2 * Math.PI * i / DISC_SEGMENTS;
                disc.add(new double[] { cx + radius * Math.cos(a), cy + radius * Math.sin(a) });
            }
            return disc;
        }
        final List<double[]> sorted = new ArrayList<>(points);
        sorted.sort((p, q) -> p[0] != q[0] ? Double.compare(p[0], q[0]) : Double.compare(p[1], q[1]));
        if (sorted.size() < 3) return sorted;
        final double[][] hull = new double[2 * sorted.size()][];
        int k = 0;
        for (double[] p : sorted) {
            while (k >= 2 && side(hull[k - 2], hull[k - 1], p) <= 0) k--;
            hull[k++] = p;
        }
        for (int i = sorted.size() - 2, lower = k + 1; i >= 0; i--) {
            final double[] p = sorted.get(i);
            while (k >= lower && side(hull[k - 2], hull[k - 1], p) <= 0) k--;
            hull[k++] = p;
        }
        return new ArrayList<>(Arrays.asList(hull).subList(0, k - 1));
    }
}
