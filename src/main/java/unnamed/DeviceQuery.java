package unnamed;

import java.util.function.Predicate;

/** A node of a point-cloud tree: points below it, record size, storage format and traversal. */
public interface DeviceQuery {

    /** The times of the drawn frames and of their buffer swaps (ns). */
    java.util.DoubleSummaryStatistics FRAME_STATS = new java.util.DoubleSummaryStatistics();
    java.util.DoubleSummaryStatistics SWAP_STATS = new java.util.DoubleSummaryStatistics();

    static java.util.DoubleSummaryStatistics getFrameStats() {
        return FRAME_STATS;
    }

    static java.util.DoubleSummaryStatistics getSwapStats() {
        return SWAP_STATS;
    }

    /** Hands this node and every node below it to {@code action}. */
    default void forEachQuery(java.util.function.Consumer<DeviceQuery> action) {
        visit(q -> {
            action.accept(q);
            return true;
        });
    }

    /** The user data of scene nodes that picks pass over. */
    String SKIP_MARKER = "skip";

    /** Number of points in this node and all nodes below it. */
    long getTotalPointCount();

    /** Bytes of one stored point record. */
    long getRecordSize();

    /** Storage format of the points. */
    LocatorType getFormat();

    /** Visits this node and those below it in the given order; a visitor returning false skips the nodes below. */
    void visit(TraversalOrder order, Predicate<DeviceQuery> visitor);

    /** The node's name in its tree. */
    String getId();

    /** The node's depth in its tree (the root is 0). */
    int getLevel();

    /** The number of points the node holds itself. */
    double getDensity();

    /** A point of a node: its position and its packed RGB colour. */
    interface Sample {
        float getX();
        float getY();
        float getZ();
        int getColor();
    }

    /** The points the node holds in memory, read in {@code mode}; a node that holds none gives none. */
    default java.util.stream.Stream<Sample> points(int mode) {
        return java.util.stream.Stream.empty();
    }

    /** Visits this node and those below it, depth first; a visitor returning false skips the nodes below. */
    default void visit(Predicate<DeviceQuery> visitor) {
        visit(TraversalOrder.DEPTH_FIRST, visitor);
    }

    /** The points the node holds (see {@link #points}), each made a candidate by {@code factory}. */
    default <T extends Candidate> java.util.List<T> collect(java.util.function.Function<? super Candidate, T> factory) {
        java.util.List<T> list = new java.util.ArrayList<>();
        points(ContourSet.DEFAULT_MODE).forEach(s -> list.add(factory.apply(
                new Candidate(new geometry.Point3(s.getX(), s.getY(), s.getZ()), s.getColor()))));
        return list;
    }

    /** Same as {@link #getId()}. */
    default String getName() {
        return getId();
    }

    /** The number of points the node holds itself (see {@link #getDensity()}). */
    default long getPointCount() {
        return (long) getDensity();
    }

    /** Frees the points the node holds in memory (they are read again when needed); a plain node holds none. */
    default void release() {
    }

    /** Same as {@link #getTotalPointCount()}, as an int. */
    default int getCount() {
        return (int) getTotalPointCount();
    }

    /** The key of the node's buffers in the OpenCL cache. */
    default app.image.CacheKey cacheKey() {
        return new app.image.CacheKey(getId(), getTotalPointCount());
    }

    /** The node's block in space; a node without one (not a spatial-tree node) has none. */
    default Block getBlock(boolean legacy) {
        return null;
    }

    /** The world size of one of the node's pixels; 0 for a node without a block. */
    default double getPixelSize() {
        return 0.0D;
    }
}
