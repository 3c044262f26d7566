/*
 * Seeks the animation frame's timeline each time the slider value changes, mapping the slider
 * value to a position.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderValueListener
implements ChangeListener {
    final AnimationFrame owner;
    private final long sliderBoundOffset;

    SliderValueListener(AnimationFrame owner, long sliderBoundOffset) {
        this.owner = owner;
        this.sliderBoundOffset = sliderBoundOffset;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        int value = ((JSlider)ce.getSource()).getValue();
        // The position is the offset plus 1000 per slider step: offset 5000 and value 3 give 8000.
        owner.timeline.seek(0L, sliderBoundOffset + 1000 * value, null, false);
    }
}
