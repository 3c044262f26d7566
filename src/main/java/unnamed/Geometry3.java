package unnamed;

import java.util.function.Predicate;

/** A point-cloud geometry: a tree of point nodes with its extent and colour flag. */
public abstract class Geometry3 {

    /** The root node of the tree. */
    public abstract DeviceQuery a0();

    /** Extent as {minX, minY, minZ, maxX, maxY, maxZ}: tight, or grown to a cube when {@code cubic}. */
    public abstract double[] l(boolean cubic);

    /** Whether the points carry colours. */
    public abstract boolean bw();

    /** Releases the files the geometry reads from. */
    public abstract void bL();

    /** Same as {@link #a0()}. */
    public DeviceQuery getRoot() {
        return a0();
    }

    /** The geometry as the tree of its nodes. */
    public Geometry3 getTree() {
        return this;
    }

    /** Visits the nodes from {@code start} down in the given order; with {@code skipStart} the start node is passed over. */
    public void traverse(TraversalOrder order, Predicate<DeviceQuery> visitor, DeviceQuery start, boolean skipStart) {
        start.a(order, n -> (skipStart && n == start) || visitor.test(n));
    }
}
