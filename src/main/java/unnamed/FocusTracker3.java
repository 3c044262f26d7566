/*
 * Keeps the owner window's arrowKeysEnabled flag in step with focus: it is set true when the
 * window gains focus and false when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker3 implements WindowFocusListener {
    final MainWindow owner;

    FocusTracker3(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        owner.arrowKeysEnabled = true;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        owner.arrowKeysEnabled = false;
    }
}
