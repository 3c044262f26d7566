package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusHandler2
implements WindowFocusListener {
    final ConfigFrame owner;

    FocusHandler2(ConfigFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowLostFocus(WindowEvent wevent) {
        owner.controller.frameDeactivated(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent wevent) {
        owner.controller.frameActivated(owner);
    }
}
