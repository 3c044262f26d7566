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
