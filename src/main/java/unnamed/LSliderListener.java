/*
 * On each change event, reads the owner's nearestAreaSlider value, ignoring the event's source,
 * and passes it with true to applyFactor.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LSliderListener implements ChangeListener {

    final AppSession owner;

    LSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyFactor(owner.nearestAreaSlider.getValue(), true);
    }

}
