/*
 * Records in the given FocusTracker's focused field which window currently holds focus, and resets
 * that field to null when focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker4 implements WindowFocusListener {

    final FocusTracker tracker;

    FocusTracker4(FocusTracker focusTracker) {
        tracker = focusTracker;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        tracker.focused= e.getWindow();
    }
    @Override
    public void windowLostFocus(WindowEvent e) {
        tracker.focused= null;
    }
}
