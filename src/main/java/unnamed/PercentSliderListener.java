/*
 * Forwards shadeSlider changes to the owner's setDistance, with true.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PercentSliderListener implements ChangeListener {

    final AppSession owner;

    PercentSliderListener(AppSession owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Dividing by 100. keeps the fraction: 35 gives 0.35, where /100 would give 0.
        double d=owner.shadeSlider.getValue()/100.;
        owner.setDistance(d,true);
    }

}
