package unnamed;

import geometry.Point3;
import geometry.Transform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/** A node of the scene's octree index: an item is kept in the deepest node whose block holds its bounds. */
public class SpatialNode extends BaseDockable {
    private static final int MAX_LEVEL = 8;

    private byte level;

    public SpatialNode(Block block) {
        super(block);
    }

    public static Function<Block, BaseDockable> factory() {
        return SpatialNode::new;
    }

    /** The bounds of an item in its parent's frame as a block (null for other things or items without bounds). */
    static Block blockOf(PickFilterType element) {
        return element instanceof Item ? BoundingBox.toBlock(((Item) element).getBounds()) : null;
    }

    /** The block holding both blocks (either may be null). */
    static Block union(Block a, Block b) {
        if (!Block.isValid(a)) return b;
        if (!Block.isValid(b)) return a;
        final Point3 min = new Point3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE), max = new Point3(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        for (Block x : new Block[] { a, b }) {
            for (Point3 c : x.getCorners(null, false)) {
                min.set(Math.min(min.x, c.x), Math.min(min.y, c.y), Math.min(min.z, c.z));
                max.set(Math.max(max.x, c.x), Math.max(max.y, c.y), Math.max(max.z, c.z));
            }
        }
        return new Block(min, max);
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    /** Empties the node: a new root starts an empty index. */
    public void initialize() {
        children.clear();
        elements.clear();
    }

    /** Splits the node into its 8 octants, unless it has children or is at the deepest level. */
    public void prepareInsert() {
        if (!children.isEmpty() || level >= MAX_LEVEL) return;
        final Block b = getBlock(true);
        final Point3 c = b.getCenter();
        for (Point3 corner : b.getCorners(null, false)) {
            final Point3 min = new Point3(Math.min(c.x, corner.x), Math.min(c.y, corner.y), Math.min(c.z, corner.z));
            final Point3 max = new Point3(Math.max(c.x, corner.x), Math.max(c.y, corner.y), Math.max(c.z, corner.z));
            final BaseDockable node = getOwner() != null ? getOwner().createNode(new Block(min, max)) : new SpatialNode(new Block(min, max));
            node.setParent(this);
            ((SpatialNode) node).level = (byte) (level + 1);
            children.add(node);
        }
    }

    private boolean holds(Block b) {
        for (Point3 c : b.getCorners(null, false)) {
            if (!getBlock(true).contains(c, null)) return false;
        }
        return true;
    }

    /** Places the item in the deepest node holding block b; false when this node does not hold it (and keepOutside is not set). */
    boolean insert(PickFilterType item, Block b, boolean keepOutside) {
        if (!holds(b)) {
            if (!keepOutside) return false;
            elements.add(item);
            return true;
        }
        prepareInsert();
        for (BaseDockable child : children) {
            if (((SpatialNode) child).insert(item, b, false)) return true;
        }
        elements.add(item);
        return true;
    }

    /** Adds the item to the results (and to the sets of level 0) when forced or when it lies in the frustum; returns the new total count. */
    public static int collect(Item item, boolean force, Frustum f, Set<Item>[] levels, Set<Item> resultSet, int totalSize) {
        if ((force || f == null || f.intersects(blockOf(item))) && resultSet.add(item)) {
            if (levels[0] == null) levels[0] = new HashSet<>();
            levels[0].add(item);
            return totalSize + item.getCount();
        }
        return totalSize;
    }

    /** Collects the items of the nodes down to level limit that lie in the frustum (null: everywhere) and pass the filter. */
    public void query(Frustum f, Predicate<PickFilterType> filter, Set<Item>[] levels, Set<Item> resultSet, int limit, int depth) {
        if (f != null && !f.intersects(getBlock(true))) return;
        for (PickFilterType e : elements) {
            if (e instanceof Item && filter.test(e) && (f == null || f.intersects(blockOf(e)))) {
                resultSet.add((Item) e);
                if (levels[depth] == null) levels[depth] = new HashSet<>();
                levels[depth].add((Item) e);
            }
        }
        if (depth >= limit) return;
        for (BaseDockable child : children) {
            ((SpatialNode) child).query(f, filter, levels, resultSet, limit, depth + 1);
        }
    }

    /** At most limit hits: the items whose bounds, moved by transform (when given), lie in the frustum and pass the filter. */
    public List<Event2> queryRange(Frustum f, Predicate<PickFilterType> filter, int limit, Transform transform, boolean transaction) {
        final List<Event2> hits = new ArrayList<>();
        queryRange(f, filter, limit, transform, hits);
        return hits;
    }

    private void queryRange(Frustum f, Predicate<PickFilterType> filter, int limit, Transform transform, List<Event2> hits) {
        for (PickFilterType e : elements) {
            if (hits.size() >= limit) return;
            Block b = blockOf(e);
            if (b != null && transform != null) b = moved(b, transform);
            if (b != null && filter.test(e) && f.intersects(b)) hits.add(new Event2(e));
        }
        for (BaseDockable child : children) {
            ((SpatialNode) child).queryRange(f, filter, limit, transform, hits);
        }
    }

    private static Block moved(Block b, Transform t) {
        Block result = null;
        for (Point3 c : b.getCorners(null, false)) {
            t.transform(c);
            result = union(result, new Block(c, c));
        }
        return result;
    }
}
