package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the settings dialog's values to the focused item when its control changes. */
class ScaleSliderListener implements ChangeListener {

    final AppSession owner;

    ScaleSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applySettings();
    }
}
