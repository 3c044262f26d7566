/*
 * Copies the visible rectangle of the DateMath component's scroll-pane viewport into its viewRect
 * field on each change event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportSyncListener
    implements ChangeListener {

    ViewportSyncListener(DateMath component) {
        this.component = component;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // Nothing happens until a scroll pane is set.
        if (component.scrollPane != null)
            component.viewRect = component.scrollPane.getViewport().getViewRect();
    }

    final DateMath component;
}
