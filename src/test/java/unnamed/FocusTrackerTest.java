package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** FocusTracker hands the key handler registration to the newly focused component. */
class FocusTrackerTest {

    /** A component that consumes every key event it gets. */
    static class Handler extends JPanel implements KeyHandler {
        int handled;

        @Override
        public boolean handleKeyEvent(KeyEvent event) {
            handled++;
            return true;
        }
    }

    @Test
    void onlyTheFocusedHandlerGetsKeyEvents() {
        new AppContext4();
        Handler first = new Handler();
        Handler second = new Handler();
        FocusTracker tracker = FocusTracker.getInstance();
        KeyEvent key = new KeyEvent(first, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');

        tracker.setFocused(first);
        AppContext4.getKeyHandlerRegistry().dispatchKeyEvent(key);
        tracker.setFocused(second);
        AppContext4.getKeyHandlerRegistry().dispatchKeyEvent(key);

        assertSame(second, tracker.getFocused());
        assertEquals(1, first.handled);
        assertEquals(1, second.handled);
    }
}
