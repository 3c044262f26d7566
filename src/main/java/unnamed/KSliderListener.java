/*
 * On each change event, reads the owner's attachedAreaSlider value, whatever fired the event, and
 * passes it with true to applyLength.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class KSliderListener implements ChangeListener {

    final AppSession owner;

    KSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyLength(owner.attachedAreaSlider.getValue(), true);
    }

}
