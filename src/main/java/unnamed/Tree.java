package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tree view of a model: tells its listeners about changes of the model. */
public class Tree {

    /** Told about one change of the model. */
    public interface ChangeListener {
        void changed(ChangeKind kind, Context2 context, boolean local, Object node);
    }

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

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
