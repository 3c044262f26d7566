package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Passes the extent of the nearest site areas (metres) to the controller. */
class NearestAreaSliderListener implements ChangeListener {

    final AppSession owner;

    NearestAreaSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyDistance(owner.nearestAreaSlider.getValue(), true);
    }
}
