package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The clock window program: TimerWindow through AppLauncher3, and its controls on a timeline. */
class TimerWindowTest {

    @Test
    void showsItsToolbarAndSlidersWithTheNullContextAndTimelineOfItsMain() throws Exception {
        TimerWindow.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        TimerWindow window = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof TimerWindow t && t.isShowing())
                window = t;
        try {
            assertEquals(6, ModalDriver.find(window.getContentPane(), javax.swing.JToolBar.class).get(0).getComponentCount());
            assertEquals(2, ModalDriver.find(window.getContentPane(), SliderField.class).size());
        } finally {
            window.dispose();
        }
    }

    @Test
    void itsButtonsAndSlidersDriveTheTimeline() throws Exception {
        Timeline timeline = new Timeline(30);
        TimerWindow window = new TimerWindow(timeline, null, "");
        try {
            SwingUtilities.invokeAndWait(() -> window.setBackwardButton.doClick());
            assertEquals(PlaybackMode.BACKWARD, timeline.getDirection());
            assertTrue(window.setBackwardButton.isSelected());
            assertFalse(window.setForwardButton.isSelected());
            SwingUtilities.invokeAndWait(() -> window.selectSecondButton.doClick());
            assertFalse(timeline.isPaused() || timeline.isStopped());
            SwingUtilities.invokeAndWait(() -> window.selectFirstButton.doClick());
            assertTrue(timeline.isPaused());

            List<SliderField> sliders = ModalDriver.find(window.getContentPane(), SliderField.class);
            SwingUtilities.invokeAndWait(() -> sliders.get(0).setSliderOnly(12));
            assertEquals(12, timeline.getSpeed());
            SwingUtilities.invokeAndWait(() -> sliders.get(1).setSliderOnly(2));
            assertEquals(Unit.MINUTES, timeline.getTimeUnit());
        } finally {
            window.dispose();
        }
    }
}
