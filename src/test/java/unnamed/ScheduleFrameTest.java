package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The schedule editor program: ScheduleFrame started through AppLauncher. */
class ScheduleFrameTest {

    static ScheduleFrame showingEditor() {
        for (Frame f : Frame.getFrames())
            if (f instanceof ScheduleFrame s && s.isShowing())
                return s;
        return null;
    }

    static JButton button(java.awt.Container root, String text) {
        return ModalDriver.find(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    @Test
    void addsANamedDatedEntryToItsTableAndOkOrCancelCloseIt() throws Exception {
        SwingUtilities.invokeAndWait(new AppLauncher());
        ScheduleFrame frame = showingEditor();
        assertSame(AppContext2.getInstance(), frame.context);
        assertTrue(frame.isAlwaysOnTop());
        assertTrue(ModalDriver.find(frame.buttonPanel, JButton.class).stream().anyMatch(b -> b.getAction() instanceof NoOpScheduleAction));

        ModalDriver.whenShown(DateTimePickerDialog.class, d -> {
            List<JSpinner> spinners = ModalDriver.find(d.getContentPane(), JSpinner.class);
            spinners.get(0).setValue(7);
            spinners.get(1).setValue(30);
            spinners.get(2).setValue(0);
            button(d.getContentPane(), "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> frame.startPicker.setVisible(true));
        SwingUtilities.invokeAndWait(() -> {
            frame.nameField.setText("pour");
            button(frame.actionPanel, "Add").doClick();
        });

        assertEquals(1, frame.tableModel.getRowCount());
        assertEquals("1", frame.tableModel.getValueAt(0, 0));
        assertEquals("pour", frame.tableModel.getValueAt(0, 1));
        Calendar start = Calendar.getInstance();
        start.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) frame.tableModel.getValueAt(0, 3)));
        assertEquals(7, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals(1, frame.schedule.getScheduleEntries().size());

        SwingUtilities.invokeAndWait(() -> button(frame.buttonPanel, "OK").doClick());
        assertFalse(frame.isVisible());
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        SwingUtilities.invokeAndWait(() -> button(frame.buttonPanel, "Cancel").doClick());
        assertFalse(frame.isVisible());
        frame.dispose();
    }
}
