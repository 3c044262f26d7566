package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** J10: the path editor adds waypoints relative to a scene object and saves the path into the session. */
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
}
