package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The path editor adds waypoints relative to a scene object and saves the path into the session. */
class ObjectEditorFrameTest {

    @Test
    void savesAWaypointPathIntoTheSession() throws Exception {
        AppContext4.ensureInitialized();
        Session3 session = new Session3();
        GeometryMarker marker = new GeometryMarker();
        marker.setTitle("mast");
        session.getBooks().add(marker);
        ObjectEditorFrame[] frame = new ObjectEditorFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new ObjectEditorFrame(session, null);
            frame[0].setVisible(true);
            List<JTextField> fields = ModalDriver.find(frame[0].getContentPane(), JTextField.class);
            fields.get(0).setText("route");
            fields.get(1).setText("2");
            ((JComboBox<?>) ModalDriver.find(frame[0].getContentPane(), JComboBox.class).get(2)).setSelectedItem(Unit.SECONDS);
            fields.get(2).setText("first");
            ScheduleFrameTest.button(frame[0].getContentPane(), "Add").doClick();
            ScheduleFrameTest.button(frame[0].getContentPane(), "Save").doClick();
        });

        assertEquals(1, session.getPaths().size());
        Group3 path = session.getPaths().get(0);
        assertEquals("route", path.getName());
        assertEquals(1, path.getObservations().size());
        assertEquals(2000, path.getObservations().get(0).getDuration());
        assertEquals("first", path.getObservations().get(0).getComment());
        assertFalse(frame[0].isVisible());
        frame[0].dispose();
    }

    @Test
    void aRightClickOnAWaypointNumberOffersItsTrackPopup() throws Exception {
        AppContext4.ensureInitialized();
        Session3 session = new Session3();
        Group3 path = new Group3(session, 1, "route");
        path.addPoint(new Account2(0, path, 1, 2, 3, 0, "Roll", 1000, ""));
        FrameTransform sequence = new FrameTransform(null, "shot", "", 0, null);
        ItemState track = new ItemState(sequence, null);
        track.setLabel("0"); // the track of waypoint 0
        sequence.addItems(List.of(track));
        SwingUtilities.invokeAndWait(() -> {
            ObjectEditorFrame frame = new ObjectEditorFrame(session, path);
            try {
                frame.frameTransform = sequence;
                frame.setVisible(true);
                JTable table = frame.table;
                Rectangle cell = table.getCellRect(0, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1)); // selects the cell
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
                MenuElement[] popup = MenuSelectionManager.defaultManager().getSelectedPath();
                assertSame(table, ((JPopupMenu) popup[0]).getInvoker());
            } finally {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                frame.dispose();
            }
        });
    }
}
