/*
 * Each received change event triggers the owning AppSession's applySettings, and nothing from the
 * event is read or passed on.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelRefreshListenerC implements ChangeListener {

    final AppSession owner;

    PanelRefreshListenerC(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applySettings();             
    }

}
