/*
 * Reacts to any change event by calling applySettings on the owning AppSession, without reading
 * the event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelRefreshListenerB implements ChangeListener {

    final AppSession owner;

    PanelRefreshListenerB(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applySettings();              
    }

}
