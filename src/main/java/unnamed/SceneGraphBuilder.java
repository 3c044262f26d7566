package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class SceneGraphBuilder implements Measurable {
    /**
     * The item budget used to pick the query depth.
     */
    public static int maxBudget = 100000;

    public static final double defaultScale = 2.0;

    public static final int defaultCapacity = 1000;

    public static final double defaultWeight = 1.0;

    /**
     * The multiplier applied to the bounds of the scene graph volume.
     */
    private double scale = 1.0;

    /**
     * The root node.
     */
    private SpatialNode root;

    /**
     * The GL instance.
     */
    private Account gl;

    @Override
    public double getScale() {
        return this.scale;
    }

    /**
     * All nodes created by this builder.
     */
    private Map<BaseDockable, Integer> nodeMap = new ConcurrentHashMap<>();

    /**
     * The factory creating a node for given bounds.
     */
    @NonNull
    private final Function<Block, BaseDockable> nodeFactory = SpatialNode.factory();

    /**
     * Constructor. Creates a root node for the scaled bounds, if there are any.
     * @param gl the GL instance
     * @param bounds the bounds of the tree
     * @param scale the multiplier to apply to the node volume for spacial indexing
     */
    public SceneGraphBuilder(final Block bounds, final double scale, final Account gl) {
        this.scale = scale;
        this.gl = gl;

        final Block b = Measurable.scaleBounds(bounds, this.scale);

        if (b != null) {
            final BaseDockable rootNode = createNode(b);

            this.setRoot(rootNode);
        }
    }

    /**
     * Constructor. Inserts the given nodes.
     * @param gl the GL instance
     * @param kids the initial nodes
     * @param scale the ratio used to expand the object volume when inserting into the scene graph
     */
    public SceneGraphBuilder(final List<PickFilterType> kids, final double scale, final Account gl) {
        this.scale = scale;

        this.gl = gl;

        this.insertAll(kids, true);
    }

    /**
     * Creates a node for the given bounds and registers it with this builder.
     * @param b the bounds
     * @return the new node
     */
    @Override
    public BaseDockable createNode(final Block b) {
        final BaseDockable node = this.nodeFactory.apply(b);

        node.setOwner(this);

        this.nodeMap.put(node, 0);

        return node;
    }

    /**
     * Adds a list of item to this builder.
     * @param unplaced the items to place
     */
    public void addItems(final Collection<Item> unplaced) {
        synchronized (this) {
            this.root.prepareInsert();

            /* add to self data structure */
            for (final Item n : unplaced) {
                this.insert(n, true);
            }
        }
    }

    public Pair<Set<Item>, Set<Item>[]> collectVisible(
            final Component2 w
    ) {
        if (this.root == null) return null;

        if (w == null || w.getView() == null) {
            return null;
        }

        final Frustum f = w.getView().getFrustum(this.gl);

        final Set<Item>[] setArray = new HashSet[1024];
		Set<Item> resultSet = new HashSet<>();
        int totalSize = 0;

        int maxsize = this.countWithinLimit(maxBudget);

        final List<Item> targets = new ArrayList<>();

        final Item n = AppContext3.getSelectedItem();

        if (n != null && n.getGl() == this.gl) {
            Group2 grp = null;

            final Item2 ig = n.getGroup();

            if (ig instanceof Group2) {
                grp = (Group2) ig;

                grp.forEachItem(avIGroup -> {
                    if (avIGroup.isVisibleIn(w)) {
                        targets.add(avIGroup);
                    }
                });
            } else {
                if (n.isVisibleIn(w)) {
                    targets.add(n);
                }
            }
        }

        if (!CollectionUtil.isEmpty(targets)) {
            for (final Item i : targets) {
                totalSize = SpatialNode.collect(i, true, f, setArray, resultSet, totalSize);
            }
        }

        // only items visible in the component pass the query
        final VisibilityPredicate vp = new VisibilityPredicate(this, w);

        return this.collectInto(f, vp, maxsize, setArray, resultSet);
    }

    public Pair<Set<Item>, Set<Item>[]> collectInto(
            Frustum f,
            final Predicate<PickFilterType> filter,
            final int limit,
            @NonNull Set<Item>[] nSet,
            @NonNull Set<Item> resultSet
    ) {
        this.root.query(f, filter, nSet, resultSet, limit, 0);

        return new Pair<>(resultSet, nSet);
    }

    /**
     * Walks the tree level by level, summing the item counts of each level.
     *
     * @return the depth of the last level whose running item count stays within the limit
     */
    public int countWithinLimit(final int limit) {
        if (this.root == null) return Integer.MAX_VALUE;

        final BooleanHolder done = new BooleanHolder(false);
        List<BaseDockable> testQueue = new ArrayList<>();
        testQueue.add(this.root);

        int rLevel = Integer.MIN_VALUE;
        final Accumulator totalItems = new Accumulator(0);

        while (!CollectionUtil.isEmpty(testQueue)) {
            if (done.get()) return rLevel;

            final int depth = testQueue.get(0).getDepth();
            final Accumulator levelItems = new Accumulator(0);

            testQueue.forEach((BaseDockable ac) -> {
                if (done.get()) return;

                ac.forEachElement(av -> {
                    if (!done.get() && av instanceof Item) {
                        levelItems.add(((Item) av).getCount());

                        if (totalItems.get() + levelItems.get() > limit) {
                            done.set(true);
                        }
                    }
                });
            });

            if (done.get()) return rLevel;

            totalItems.add(levelItems.get());

            rLevel = depth;

            final List<BaseDockable> nextQueue = new ArrayList<>();
            testQueue.forEach((BaseDockable y) -> y.forEachChild((BaseDockable y1) -> {
                if (y1 != null) {
                    nextQueue.add(y1);
                }
            }));

            testQueue = nextQueue;
        }

        return rLevel;
    }

    /**
     * Queries the root within the screen space of the given frustum.
     * @param logicalWidth the width of the screen
     * @param logicalHeight the height of the screen
     * @param w the active viewer
     * @param f the frustum
     * @param defaultPredicate the filter
     * @return the query results
     */
    public List<Event2> collectRange(
            int logicalWidth,
            int logicalHeight,
    		Component2 w,
            Frustum f,
            final Predicate<PickFilterType> defaultPredicate,
            final double timeSlice,
            final int limit,
            final Transform filter,
            final boolean transaction
    ) {
        final Frustum screenSpace = f.toScreenSpace(logicalWidth, logicalHeight, this.gl, timeSlice);

        return this.root.queryRange(
                screenSpace,
                defaultPredicate,
                limit,
                filter,
                transaction
        );
    }

    public void attachDebugNodes(final Group b) {
        for (final Map.Entry<BaseDockable, Integer> entry : this.nodeMap.entrySet()) {
            final BaseDockable ac = entry.getKey();
            final Block bounds = ac.getBounds();

            if (!Block.isValid(bounds) || !ac.isDrawable()) continue;

            final Appearance a = new Appearance();
            final Shape3D sh = new Shape3D();

            ShapeState.setGeometry(sh, SceneGraphBuilder.redGeometry);

            sh.setAppearance(a);

            final Transform3D tr = new Transform3D();

            tr.setTranslation(new Vector3(bounds.getCenter()));
            tr.setScale(new Vector3(bounds.getSizeX(), bounds.getSizeY(), bounds.getSizeZ()));

            final TransformGroup tg = new TransformGroup();
            tg.setTransform(tr);
            tg.addChild(sh);

            final BranchGroup bg = new BranchGroup();
            bg.setCapability(BranchGroup.ALLOW_DETACH);
            bg.addChild(tg);

            b.addChild(bg);
        }
    }

    /** The elements of all nodes whose bounds the ray from {@code origin} along {@code direction} meets. */
    public List<PickFilterType> findAlongRay(final Point3 origin, final Vector3 direction) {
        final List<PickFilterType> result = new ArrayList<>();
        final List<BaseDockable> queue = new ArrayList<>();
        if (this.root != null) queue.add(this.root);
        while (!queue.isEmpty()) {
            final BaseDockable node = queue.remove(queue.size() - 1);
            node.forEachElement(e -> {
                if (meets(SpatialNode.blockOf(e), origin, direction)) result.add(e);
            });
            node.forEachChild(child -> {
                if (child != null) queue.add(child);
            });
        }
        return result;
    }

    /** Whether the ray meets the block (slab test). */
    private static boolean meets(final Block b, final Point3 o, final Vector3 d) {
        if (!Block.isValid(b)) return false;
        final double[] min = { b.getMin().x, b.getMin().y, b.getMin().z }, max = { b.getMax().x, b.getMax().y, b.getMax().z };
        final double[] from = { o.x, o.y, o.z }, along = { d.x, d.y, d.z };
        double near = 0, far = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (along[i] == 0) {
                if (from[i] < min[i] || from[i] > max[i]) return false;
                continue;
            }
            final double t1 = (min[i] - from[i]) / along[i], t2 = (max[i] - from[i]) / along[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far;
    }

    private static final java.util.List<Geometry> whiteGeometry = ShapeState.createGeometry(1.0, Color.WHITE);
    private static final java.util.List<Geometry> redGeometry = ShapeState.createGeometry(1.0, Color.RED);

    @Override
    public BaseDockable getRoot() {
        return this.root;
    }

    @Override
    public BaseDockable setRoot(final BaseDockable node) {

        if (!(node instanceof SpatialNode)) return null;

        this.root = (SpatialNode) node;

        this.root.setParent((BaseDockable) null);
        this.root.setLevel((byte) 0);
        this.root.initialize();

        return this.root;
    }

    @Override
    public Account getGl() {
        return gl;
    }

    @Override
    public void setGl(Account target) {
        this.gl = target;
    }
}
