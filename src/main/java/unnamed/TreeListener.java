/*
 * Callbacks for tree changes, each receiving a ModelEvent holding the controller, the session and,
 * for some events, the item.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener extends EventListener {
    public void onNodeInserted(ModelEvent e);
    public void onNodeUpdated(ModelEvent e);
    public void onNodeDeleted(ModelEvent e);
    public void onNodeLoaded(ModelEvent e);
    public void onNodeMoved(ModelEvent e);
}
