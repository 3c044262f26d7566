package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

/** Listeners that forward an event to their owner. */
class EventPlumbingTest {

    @Test
    void ownerActionRunsAndWindowFocusIsTracked() {
        int[] runs = {0};
        Owner owner = new Owner() {
            void perform() {
                runs[0]++;
            }
        };
        new OwnerActionListener(owner, null, "owner", null).actionPerformed(null);
        assertEquals(1, runs[0]);

        FocusTracker tracker = new FocusTracker();
        FocusTracker4 listener = new FocusTracker4(tracker);
        Frame frame = new Frame();
        try {
            listener.windowGainedFocus(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
            assertSame(frame, tracker.getFocused());
            listener.windowLostFocus(new WindowEvent(frame, WindowEvent.WINDOW_LOST_FOCUS));
            assertNull(tracker.getFocused());
        } finally {
            frame.dispose();
        }
    }
}
