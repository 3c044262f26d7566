package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusHandler2
implements WindowFocusListener {
    final ConfigFrame owner;
    private final java.awt.Window dialog;

    FocusHandler2(ConfigFrame owner) {
        this.owner = owner;
        this.dialog = null;
    }

    /** For a dialog that routes no keys (the recorder): the controller counts it among the open dialogs while it has the focus. */
    FocusHandler2(java.awt.Window dialog) {
        this.owner = null;
        this.dialog = dialog;
    }

    @Override
    public void windowLostFocus(WindowEvent wevent) {
        if (owner == null) {
            Controller.getInstance().onDialogHidden(dialog);
            return;
        }
        owner.controller.frameDeactivated(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent wevent) {
        if (owner == null) {
            Controller.getInstance().onDialogShown(dialog);
            return;
        }
        owner.controller.frameActivated(owner);
    }
}
