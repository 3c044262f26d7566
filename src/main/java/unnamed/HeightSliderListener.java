package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the settings dialog's values to the focused item when its control changes. */
class HeightSliderListener implements ChangeListener {

    final AppSession owner;

    HeightSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applySettings();
    }
}
