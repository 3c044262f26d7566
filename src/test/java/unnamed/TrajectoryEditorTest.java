package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The trajectory editor: main opens it through EditorLauncher; waypoints are added, edited, deleted and saved. */
class TrajectoryEditorTest {

    @Test
    void mainEditsAndSavesAWaypointGroup() throws Exception {
        TrajectoryEditor.main(new String[0]);
        TrajectoryEditor editor = null;
        for (int i = 0; i < 100 && editor == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof TrajectoryEditor t && t.isShowing())
                    editor = t;
        }
        TrajectoryEditor e = editor;
        try {
            SwingUtilities.invokeAndWait(() -> {
                List<JTextField> fields = ModalDriver.find(e.getContentPane(), JTextField.class);
                fields.get(0).setText("Route");
                for (String[] p : new String[][] { { "1", "2", "3", "90", "2", "first" }, { "4", "5", "6", "0", "1", "second" } }) {
                    for (int k = 0; k < 6; k++)
                        fields.get(k + 1).setText(p[k]);
                    button(e, "Add").doClick();
                }
                e.tableModel.setValueAt(180.0, 1, 4);
                e.table.changeSelection(0, 0, false, false);
                assertTrue(ModalDriver.find(e.getContentPane(), JButton.class).stream().anyMatch(b -> b.getAction() instanceof NoOpTrajectoryAction));
            });
            assertEquals(2, e.project.getObservations().size());
            assertEquals(Math.PI / 2, e.project.getObservations().get(0).getAngle(), 1e-6);
            assertEquals(Math.PI, e.project.getObservations().get(1).getAngle(), 1e-6);
            assertEquals(2000, e.project.getObservations().get(0).getDuration());

            ModalDriver.whenShown(JDialog.class, d -> ModalDriver.press(d, 0));
            SwingUtilities.invokeAndWait(() -> e.table.getMouseListeners()[e.table.getMouseListeners().length - 1]
                    .mousePressed(new MouseEvent(e.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
            SwingUtilities.invokeAndWait(() -> button(e, "Finish").doClick());

            Group3 saved = e.getManager().getPaths().get(0);
            assertEquals("Route", saved.getName());
            assertEquals(1, saved.getObservations().size());
            assertEquals("second", saved.getObservations().get(0).getComment());
            assertEquals(0, saved.getObservations().get(0).getIndex());
            assertEquals(0, e.tableModel.getValueAt(0, 0));
        } finally {
            e.dispose();
        }
    }

    @Test
    void deletingTheLastWaypointInDebugModeLeavesAnEmptyTable() throws Exception {
        AppContext4.ensureInitialized();
        Session3 session = new Session3();
        Group3 group = new Group3(session, 1, "north");
        group.addPoint(new Account2(0, group, 1, 2, 3, 0, "Yaw", 1000, "only"));
        TrajectoryEditor e = new TrajectoryEditor(session, group);
        RecordListFrame.setDebugMode(true);
        try {
            ModalDriver.whenShown(JDialog.class, d -> ModalDriver.press(d, 0));
            SwingUtilities.invokeAndWait(() -> {
                e.table.changeSelection(0, 0, false, false);
                e.table.getMouseListeners()[e.table.getMouseListeners().length - 1]
                        .mousePressed(new MouseEvent(e.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            });
            assertEquals(0, group.getObservations().size());
            assertEquals(0, e.tableModel.getRowCount());
        } finally {
            RecordListFrame.setDebugMode(false);
            e.dispose();
        }
    }

    private static JButton button(TrajectoryEditor editor, String text) {
        return ModalDriver.find(editor.getContentPane(), JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }
}
