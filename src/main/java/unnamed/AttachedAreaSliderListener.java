package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Passes the extent of the attached site areas (metres) to the controller. */
class AttachedAreaSliderListener implements ChangeListener {

    final AppSession owner;

    AttachedAreaSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyLength(owner.attachedAreaSlider.getValue(), true);
    }
}
