package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The timed entry editor writes the described, timed entry into its folder on OK. */
class EntryEditorFrameTest {

    @Test
    void okWritesATimedEntryIntoTheFolder() throws Exception {
        AppContext4.ensureInitialized();
        EntryHolder folder = new EntryHolder();
        EntryEditorFrame[] frame = new EntryEditorFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new EntryEditorFrame(new Session3(), folder));
        ModalDriver.whenShown(DateTimePickerDialog.class, d -> {
            ModalDriver.find(d.getContentPane(), JSpinner.class).get(0).setValue(9);
            ScheduleFrameTest.button(d.getContentPane(), "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(ModalDriver.find(frame[0].getContentPane(), JButton.class).stream().anyMatch(b -> b.getAction() instanceof NoOpEntryEditorAction));
            ModalDriver.find(frame[0].getContentPane(), JTextField.class).get(0).setText("pour slab");
            ScheduleFrameTest.button(frame[0].getContentPane(), "Time").doClick();
        });
        SwingUtilities.invokeAndWait(() -> ScheduleFrameTest.button(frame[0].getContentPane(), "OK").doClick());

        TimedEntry entry = (TimedEntry) folder.getContent();
        assertEquals(1, folder.getKind());
        assertEquals("pour slab", entry.getDescription());
        assertEquals(9, entry.getStartTime().get(Calendar.HOUR_OF_DAY));
        assertFalse(frame[0].isVisible());
        frame[0].dispose();
    }

    @Test
    void okWithoutPickingATimeSavesTheEntryAtItsOwnTime() throws Exception {
        AppContext4.ensureInitialized();
        EntryHolder folder = new EntryHolder();
        EntryEditorFrame[] frame = new EntryEditorFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new EntryEditorFrame(new Session3(), folder);
            ModalDriver.find(frame[0].getContentPane(), JTextField.class).get(0).setText("pour slab");
            ScheduleFrameTest.button(frame[0].getContentPane(), "OK").doClick();
        });
        assertEquals("pour slab", ((TimedEntry) folder.getContent()).getDescription());
        frame[0].dispose();
    }
}
