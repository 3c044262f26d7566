package unnamed;

import geometry.Point3;

import java.util.List;

/**
 * The owner of a spatial tree: its root node, the nodes it creates, its GL account, and the measure of the tree.
 * Owners name these either as root/node/gl or as feature/attach/account; each pair of names stands for the same thing.
 */
public interface Measurable {

    /** The block grown by factor scale about its center; null for an invalid block. */
    static Block scaleBounds(Block b, double scale) {
        if (!Block.isValid(b)) return null;
        final Point3 c = b.getCenter();
        final double hx = b.getSizeX() * scale / 2, hy = b.getSizeY() * scale / 2, hz = b.getSizeZ() * scale / 2;
        return new Block(new Point3(c.x - hx, c.y - hy, c.z - hz), new Point3(c.x + hx, c.y + hy, c.z + hz));
    }

    /** The value of a feature (0 without one). */
    static double valueOf(Feature2 feature) {
        return feature == null ? 0.0D : feature.getValue();
    }

    /** The factor by which node volumes are grown for indexing. */
    default double getScale() {
        return 1.0D;
    }

    /** A value measured on the grown nodes, brought back to the real volume. */
    default double convert(double value) {
        final double s = getScale();
        return value / (s * s * s);
    }

    default double measure() {
        return convert(valueOf(getFeature()));
    }

    default BaseDockable createNode(Block b) {
        return createFeature(b);
    }

    default Feature2 createFeature(Block b) {
        final BaseDockable node = createNode(b);
        return node instanceof Feature2 ? (Feature2) node : null;
    }

    default BaseDockable getRoot() {
        return getFeature();
    }

    default Feature2 getFeature() {
        final BaseDockable root = getRoot();
        return root instanceof Feature2 ? (Feature2) root : null;
    }

    default BaseDockable setRoot(BaseDockable node) {
        return attach(node);
    }

    default BaseDockable attach(BaseDockable parent) {
        return setRoot(parent);
    }

    default Account getGl() {
        return getAccount();
    }

    default Account getAccount() {
        return getGl();
    }

    default void setGl(Account target) {
        setAccount(target);
    }

    default void setAccount(Account account) {
        setGl(account);
    }

    /** Inserts the items; without a root, one is made first around all of them. */
    default void insertAll(List<? extends PickFilterType> items, boolean keepOutside) {
        if (getRoot() == null) {
            Block all = null;
            for (PickFilterType item : items) all = SpatialNode.union(all, SpatialNode.blockOf(item));
            final Block b = scaleBounds(all, getScale());
            if (b != null) setRoot(createNode(b));
        }
        for (PickFilterType item : items) insert(item, keepOutside);
    }

    /** Inserts the item into the deepest node holding its bounds; one outside the root stays in the root if keepOutside. */
    default void insert(PickFilterType item, boolean keepOutside) {
        final BaseDockable root = getRoot();
        final Block b = SpatialNode.blockOf(item);
        if (root instanceof SpatialNode && Block.isValid(b)) ((SpatialNode) root).insert(item, b, keepOutside);
    }
}
