package unnamed;

import geometry.Transform;
import geometry.Tuple3;

import org.jogamp.vecmath.Point3d;

/** An axis-aligned box around an item's geometry; a new box is empty. */
public class BoundingBox {
    private final Point3d min = new Point3d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    private final Point3d max = new Point3d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    /** True for a non-null box that is not empty. */
    public static boolean isDefined(BoundingBox b) {
        return b != null && b.min.x <= b.max.x && b.min.y <= b.max.y && b.min.z <= b.max.z;
    }

    /** The box as a block (null when the box is not defined). */
    public static Block toBlock(BoundingBox b) {
        return isDefined(b) ? new Block(new geometry.Point3(b.min), new geometry.Point3(b.max)) : null;
    }

    private void add(double x, double y, double z) {
        min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
        max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
    }

    public void add(Tuple3 p) {
        add(p.getX(), p.getY(), p.getZ());
    }

    public void add(geometry.TableRow p) {
        add(p.getX(), p.getY(), p.getZ());
    }

    /** Grows this box to hold the other one. */
    public void include(BoundingBox other) {
        if (!isDefined(other)) return;
        add(other.min.x, other.min.y, other.min.z);
        add(other.max.x, other.max.y, other.max.z);
    }

    /** The box around this box's corners mapped by t (a copy when t is null). */
    public BoundingBox transform(Transform t) {
        final BoundingBox result = new BoundingBox();
        if (!isDefined(this)) return result;
        for (int i = 0; i < 8; i++) {
            final Point3d c = new Point3d((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
            if (t != null) t.transform(c);
            result.add(c.x, c.y, c.z);
        }
        return result;
    }

    /** The centre of the box. */
    public geometry.Point3 toPoint() {
        return new geometry.Point3((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
    }

    /** The length of the box's diagonal. */
    public double getSize() {
        return Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight() + getDepth() * getDepth());
    }

    public boolean hasVolume() {
        return getWidth() > 0 && getHeight() > 0 && getDepth() > 0;
    }

    public double getWidth() {
        return max.x - min.x;
    }

    public double getHeight() {
        return max.y - min.y;
    }

    public double getDepth() {
        return max.z - min.z;
    }
}
