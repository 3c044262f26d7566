package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

/** The schedule window's tree tables and their link dialogs. */
class TreeTablesTest {

    private static Dispatcher showingDispatcher() {
        for (Window w : Window.getWindows())
            if (w instanceof Dispatcher d && d.isShowing())
                return d;
        return null;
    }

    /** Presses the check box (column 1) of {@code row} of {@code table} for its mouse listener of {@code type}. */
    private static void check(JXTreeTable table, int row, Class<?> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            table.changeSelection(row, 1, false, false);
            MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
            for (MouseListener l : table.getMouseListeners())
                if (type.isInstance(l))
                    l.mousePressed(press);
        });
    }

    @Test
    void anEventShiftsForwardWithinItsLimitsAndReverts() throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        GanttTask pour = (GanttTask) ScheduleWindowTest.loadSample(window).getMilestones().get(0).getTasks().get(0);
        window.getMainView().getHolder().current = pour;
        ModalDriver.whenShown(DateTimePickerDialog.class, d -> {
            List<JSpinner> spinners = ModalDriver.find(d.getContentPane(), JSpinner.class);
            spinners.get(0).setValue(8);
            spinners.get(1).setValue(30);
            ScheduleFrameTest.button(d.getContentPane(), "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> window.getSixthTable().shiftEventForward(window));
        assertEquals(30, pour.getStart().get(java.util.Calendar.MINUTE));
        assertEquals(10, pour.getFinish().get(java.util.Calendar.HOUR_OF_DAY));
        assertTrue(pour.isModified());

        SwingUtilities.invokeAndWait(() -> window.getSixthTable().revertEventTimes(window));
        assertEquals(ScheduleModelTest.at(8), pour.getStart());
        assertFalse(pour.isModified());

        SwingUtilities.invokeAndWait(() -> {
            window.getTabs().setSelectedIndex(6);
            window.getSixthTable().focusEvent(window, pour);
        });
        assertEquals(0, window.getTabs().getSelectedIndex());
    }

    @Test
    void theActivityDialogAppliesACheckedLinkOnOk() throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = ScheduleWindowTest.loadSample(window);
        GanttTask cure = (GanttTask) session.getMilestones().get(0).getTasks().get(1);
        Activity other = session.createActivity(new Sphere(null, null));
        SwingUtilities.invokeAndWait(() -> window.getSixthTable().showSelectionDialog(session, cure));
        Dispatcher dialog = showingDispatcher();
        assertEquals(Boolean.TRUE, dialog.getTreeTable().getValueAt(0, 1));
        check(dialog.getTreeTable(), 1, TreeMouseListener.class);
        assertFalse(other.getItems().contains(cure));
        SwingUtilities.invokeAndWait(dialog::apply);
        assertTrue(other.getItems().contains(cure));
        assertFalse(dialog.isShowing());
    }

    @Test
    void theTaskDialogLinksADrawingToAllTasksOfAMilestone() throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = ScheduleWindowTest.loadSample(window);
        Sphere drawing = new Sphere(null, null);
        SwingUtilities.invokeAndWait(() -> window.getSecondTable().showPopup(session, drawing));
        Dispatcher dialog = showingDispatcher();
        assertEquals(3, dialog.getTreeTable().getRowCount());
        check(dialog.getTreeTable(), 0, TreeMouseHandler.class);
        for (Element3 task : session.getMilestones().get(0).getTasks())
            assertTrue(task.containsSegment(drawing));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
