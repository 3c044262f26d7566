package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tree view of a model: tells its listeners about changes of the model. */
public class Tree {

    /** The grid drawn under the model: line spacing, divisions and every how many lines a major line is drawn. */
    public static float spacing = 1.0f;
    public static int divisions = 10;
    public static int majorEvery = 5;

    /** Told about one change of the model. */
    public interface ChangeListener {
        void changed(ChangeKind kind, Context2 context, boolean local, Object node);
    }

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private SceneGraphBuilder sceneGraph;

    /** The spatial index of the model's items shown in the 3D views, or null. */
    public SceneGraphBuilder getSceneGraph() {
        return sceneGraph;
    }

    public void setSceneGraph(SceneGraphBuilder sceneGraph) {
        this.sceneGraph = sceneGraph;
    }

    private SceneGraphBuilder builder;

    private Context2 context;

    public Tree() {
    }

    /** The tree of {@code context}'s changes. */
    public Tree(Context2 context) {
        this.context = context;
    }

    /** The context whose changes the tree reports, or null. */
    public Context2 getContext() {
        return context;
    }

    /** The context (this tree's or one below it) of the group keyed {@code key}, else this tree's context. */
    public Context2 findContext(String key) {
        Context2 found = context == null ? null : findContext(context, key);
        return found != null ? found : context;
    }

    private static Context2 findContext(Context2 c, String key) {
        if (c.getGroup() != null && java.util.Objects.equals(c.getGroup().getKey(), key))
            return c;
        for (Context2 child : c.getChildren()) {
            Context2 found = findContext(child, key);
            if (found != null)
                return found;
        }
        return null;
    }

    private Object data;
    private final List<Tree> nodes = new java.util.ArrayList<>();

    /** A node of a record file's tree holding {@code data}, added to {@code parent} (null: a root). */
    public Tree(Tree parent, Object data) {
        this.data = data;
        if (parent != null)
            parent.nodes.add(this);
    }

    public Object getData() {
        return data;
    }

    /** The data as a {@code type}, or null when it is not one. */
    public <T> T getDataAs(Class<T> type) {
        return type.isInstance(data) ? type.cast(data) : null;
    }

    /** The items held by this node and the nodes below it, in tree order; a context's tree: the context's items and those below it. */
    public java.util.stream.Stream<Item> allItems() {
        java.util.stream.Stream<Item> own = data instanceof Item ? java.util.stream.Stream.of((Item) data) : java.util.stream.Stream.empty();
        if (context != null)
            own = java.util.stream.Stream.concat(own, itemsOf(context));
        return java.util.stream.Stream.concat(own, nodes.stream().flatMap(Tree::allItems));
    }

    private static java.util.stream.Stream<Item> itemsOf(Context2 context) {
        List<Item> items = new java.util.ArrayList<>();
        context.forEachItem(items::add);
        return java.util.stream.Stream.concat(items.stream(), context.getChildren().stream().flatMap(Tree::itemsOf));
    }

    /** The child nodes (changed in place). */
    public List<Tree> getNodes() {
        return nodes;
    }

    /** The kind of a node or of its data (a record span or record-file node); null for other data. */
    static Kind kindOf(Object node) {
        Object d = node instanceof Tree ? ((Tree) node).data : node;
        return d instanceof RecordLocation ? ((RecordLocation) d).getKind() : d instanceof Node4 ? ((Node4) d).getDataKind() : null;
    }

    /** Adds a node for the record {@code span}. */
    public void add(Span span) {
        new Tree(this, span);
    }

    /** Removes all child nodes. */
    public void clear() {
        nodes.clear();
    }

    /** Makes the child nodes copies of those of {@code other}. */
    public void copyFrom(Tree other) {
        nodes.clear();
        for (Tree node : other.nodes)
            new Tree(this, node.data).copyFrom(node);
    }

    /** The first node of {@code kind} among the children ({@link Direction#CHILD_DIRECT}) or all descendants, or null. */
    public Tree find(Kind kind, Direction direction) {
        for (Tree node : nodes) {
            if (kindOf(node) == kind)
                return node;
            Tree found = direction == Direction.DFS ? node.find(kind, direction) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    public boolean contains(Kind kind, Direction direction) {
        return find(kind, direction) != null;
    }

    /** Where the record of {@code kind} lies, or null when there is none. */
    public RecordLocation locate(Kind kind) {
        Tree node = find(kind, Direction.DFS);
        return node != null && node.data instanceof RecordLocation ? (RecordLocation) node.data : null;
    }

    /** The offset of the value of the record of {@code kind}, -1 when there is none. */
    public long getOffset(Kind kind) {
        RecordLocation location = locate(kind);
        return location == null ? -1 : location.getStart();
    }

    /** The number of nodes of {@code kind} among the children ({@code deep}: all descendants). */
    public long count(Kind kind, boolean deep) {
        return countMatching(node -> kindOf(node) == kind, deep);
    }

    /** The number of nodes that pass {@code test} among the children ({@code deep}: all descendants). */
    public long countMatching(java.util.function.Predicate<Tree> test, boolean deep) {
        long count = 0;
        for (Tree node : nodes)
            count += (test.test(node) ? 1 : 0) + (deep ? node.countMatching(test, true) : 0);
        return count;
    }

    /** A tree that, when {@code indexed}, keeps its items in a spatial index for the GL account {@code gl}. */
    public Tree(boolean indexed, Account gl) {
        if (indexed) {
            builder = new SceneGraphBuilder(new java.util.ArrayList<>(), SceneGraphBuilder.defaultScale, gl);
        }
    }

    /** The spatial index of the tree's items (null when not indexed). */
    public SceneGraphBuilder getBuilder() {
        return builder;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that node (null: the whole context) changed in the given way. */
    public void fireChange(ChangeKind kind, Context2 context, boolean local, Object node) {
        for (ChangeListener l : listeners) {
            l.changed(kind, context, local, node);
        }
    }
}
