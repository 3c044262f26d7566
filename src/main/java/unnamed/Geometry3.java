package unnamed;

import geometry.Vector3;

import java.util.function.Predicate;

/** A point-cloud geometry: a tree of point nodes with its extent and colour flag. */
public abstract class Geometry3 {

    /** The root node of the tree. */
    public abstract DeviceQuery getRootNode();

    /** Extent as {minX, minY, minZ, maxX, maxY, maxZ}: tight, or grown to a cube when {@code cubic}. */
    public abstract double[] getBounds(boolean cubic);

    /** Whether the points carry colours. */
    public abstract boolean isColoured();

    /** Releases the files the geometry reads from. */
    public abstract void release();

    /** Whether the geometry has points: a root node with an extent. */
    public boolean isDefined() {
        return getRootNode() != null && getBounds(false) != null;
    }

    /** The size of the tight extent along x, y and z. */
    public Vector3 getExtent() {
        double[] e = getBounds(false);
        return new Vector3(e[3] - e[0], e[4] - e[1], e[5] - e[2]);
    }

    /** Whether the geometry has points to evaluate. */
    public boolean hasData() {
        return isDefined();
    }

    /** The point sets of the tree. */
    public java.util.List<ContourSet> getContourSets() {
        java.util.List<ContourSet> sets = new java.util.ArrayList<>();
        if (getRootNode() != null)
            getRootNode().visit(TraversalOrder.DEPTH_FIRST, node -> {
                if (node instanceof ContourSet c)
                    sets.add(c);
                return true;
            });
        return sets;
    }

    /** The point sets of the tree, each passed to {@code filter} (a set it refuses is skipped by later work). */
    public ContourFilter getPixels() {
        return new ContourFilter(getContourSets());
    }

    /** The point sets of a geometry, passed through filters that act on each set at once. */
    public static final class ContourFilter {
        private final java.util.List<ContourSet> sets;

        ContourFilter(java.util.List<ContourSet> sets) {
            this.sets = sets;
        }

        /** Applies {@code filter} to every set; the sets it accepts are kept. */
        public ContourFilter filter(Predicate<ContourSet> filter) {
            java.util.List<ContourSet> kept = new java.util.ArrayList<>();
            for (ContourSet set : sets)
                if (filter.test(set))
                    kept.add(set);
            return new ContourFilter(kept);
        }

        public java.util.List<ContourSet> getSets() {
            return sets;
        }
    }

    /** The root of the tree: what the geometry's OpenCL buffers are made for. */
    public DeviceQuery getSource() {
        return getRootNode();
    }

    /** The evaluation of the point sets by {@code elements}, with {@code input} holding the points and {@code weight} the blend weight. */
    public TaskBatch buildTask(java.util.List<Element2> elements, app.opencl.ClBuffer<java.nio.FloatBuffer> input, float weight) {
        return new TaskBatch(getContourSets());
    }

    /** The depth of the tree's nodes whose cube is about {@code size} wide: the root's cube halved that many times. */
    public int levelOf(double size) {
        double[] e = getBounds(true);
        double cube = e == null ? 0 : Math.max(e[3] - e[0], Math.max(e[4] - e[1], e[5] - e[2]));
        return cube <= size ? 0 : (int) Math.ceil(Math.log(cube / size) / Math.log(2));
    }

    /**
     * The frame of the direction at polar angle {@code theta} (from Z) and azimuth {@code phi}: [0..2] the unit
     * direction, [3..5] its derivative by theta, [6..8] its derivative by phi over sin theta, [13] sin theta, [16]
     * theta and [17] phi.
     */
    public static double[] buildFrame(double theta, double phi) {
        double[] f = new double[18];
        double st = Math.sin(theta), ct = Math.cos(theta), sp = Math.sin(phi), cp = Math.cos(phi);
        f[0] = st * cp;
        f[1] = st * sp;
        f[2] = ct;
        f[3] = ct * cp;
        f[4] = ct * sp;
        f[5] = -st;
        f[6] = -sp;
        f[7] = cp;
        f[13] = st;
        f[16] = theta;
        f[17] = phi;
        return f;
    }

    /** The frame (see {@link #buildFrame}) of the direction (s, t, u). */
    public static double[] buildFrameFromDirection(double s, double t, double u) {
        double length = Math.sqrt(s * s + t * t + u * u);
        return buildFrame(Math.acos(u / length), Math.atan2(t, s));
    }

    /** Visits the nodes from the root down; a visitor returning false skips the nodes below. */
    public void visit(Predicate<DeviceQuery> visitor) {
        if (getRootNode() != null)
            getRootNode().visit(visitor);
    }

    /** Same as {@link #getRootNode()}. */
    public DeviceQuery getRoot() {
        return getRootNode();
    }

    /** The geometry as the tree of its nodes. */
    public Geometry3 getTree() {
        return this;
    }

    /** Visits the nodes from {@code start} down in the given order; with {@code skipStart} the start node is passed over. */
    public void traverse(TraversalOrder order, Predicate<DeviceQuery> visitor, DeviceQuery start, boolean skipStart) {
        start.visit(order, n -> (skipStart && n == start) || visitor.test(n));
    }

    private final LayoutInfo layout = new LayoutInfo();

    /** The layout of the geometry: the elements it is split into. */
    public LayoutInfo getLayout() {
        return layout;
    }
}
