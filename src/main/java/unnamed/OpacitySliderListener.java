package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Passes the opacity slider's value (percent) to the controller as a factor. */
class OpacitySliderListener implements ChangeListener {

    final AppSession owner;

    OpacitySliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyFactor(owner.opacitySlider.getValue() / 100., true);
    }
}
