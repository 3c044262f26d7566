package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueChangeListener implements ChangeListener {

    final PatchDialog owner;

    /** For a slider of an {@link AnimationFrame}: the frame, the slider's middle value and its parameter set. */
    private AnimationFrame frame;
    private int middle;
    private ParamSet set;

    ValueChangeListener(PatchDialog owner) {
        this.owner = owner;
    }

    ValueChangeListener(AnimationFrame frame, int middle, ParamSet set) {
        this(null);
        this.frame = frame;
        this.middle = middle;
        this.set = set;
    }

    @Override
    public void stateChanged(ChangeEvent arg0) {
        if (frame != null) {
            moveFrame((JSlider) arg0.getSource());
            return;
        }
        owner.updateCount();
    }

    /** Moves (X, Y, Z) or turns (RX, RY, RZ, degrees) the frame's item by the slider's distance from its middle. */
    private void moveFrame(JSlider slider) {
        double delta = slider.getValue() - middle;
        int axis = java.util.Arrays.asList(AnimationParameters.NAMES).indexOf(set.name);
        if (axis < 0)
            return;
        if (axis < 3) {
            frame.origin.x = axis == 0 ? delta : frame.origin.x;
            frame.origin.y = axis == 1 ? delta : frame.origin.y;
            frame.origin.z = axis == 2 ? delta : frame.origin.z;
        } else {
            frame.pivot.set(axis == 3 ? 1 : 0, axis == 4 ? 1 : 0, axis == 5 ? 1 : 0);
            frame.angle = Math.toRadians(delta);
        }
        frame.applyTransform(!slider.getValueIsAdjusting(), true);
    }

}
