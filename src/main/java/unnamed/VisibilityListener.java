package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * On change events, updates the owning SettingsDialog's tab icons only while the dialog is
 * visible, and events arriving while it is hidden are dropped.
 */
class VisibilityListener implements ChangeListener {

    final SettingsDialog owner;

    VisibilityListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        
        if(owner.isVisible())
            owner.updateTabIcons();              
    }

}
