/*
 * Calls the owning AppSession's applySettings on every change event, and the event itself is not
 * inspected.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelRefreshListenerA implements ChangeListener {

    final AppSession owner;

    PanelRefreshListenerA(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applySettings();
    }

}
