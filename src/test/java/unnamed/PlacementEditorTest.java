package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The placement editor: main opens it through MainStarter; the edits of its fields place the element. */
class PlacementEditorTest {

    @Test
    void mainOpensTheEditorAndAppliedEditsPlaceTheElement() throws Exception {
        PlacementEditor.main(new String[0]);
        ConfigFrame shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof ConfigFrame c && c.isShowing() && !ModalDriver.find(c.getContentPane(), PlacementEditor.class).isEmpty())
                    shown = c;
        }
        shown.dispose();

        Session3 session = new Session3();
        Sphere2 valve = new Sphere2();
        valve.setName("valve", false);
        session.getBooks().add(valve);
        Group3 route = new Group3(session, 1, "route");
        session.addPath(route);
        Item2 element = new Item2(new EntryHolder(session), session);
        geometry.ClMatrix origin = new geometry.ClMatrix();
        origin.setIdentity();
        element.setMatrix(origin);
        ConfigFrame frame = new ConfigFrame("", () -> session, (byte) 6);
        PlacementEditor[] built = new PlacementEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            frame.initUi();
            built[0] = new PlacementEditor(frame, element);
            frame.middlePanel.add(built[0]);
        });
        PlacementEditor editor = built[0];
        SwingUtilities.invokeAndWait(() -> {
            ModalDriver.find(editor, JCheckBox.class).get(0).doClick();
            assertSame(editor, editor.detailPanel.getParent());
            List<JTextField> fields = ModalDriver.find(editor.detailPanel, JTextField.class);
            fields.get(0).setText("2");
            fields.get(1).setText("1");
            fields.get(2).setText("2");
            fields.get(3).setText("3");
            editor.applyCurrentItem();
        });
        frame.dispose();

        assertSame(valve, element.getBook());
        assertSame(route, element.getGroup());
        assertEquals("valve", element.getName());
        assertEquals(2000, element.getDuration());
        assertEquals(3f, element.getLocalMatrix().m23);
        assertTrue(session.getEntries().contains(element.getHolder()));
    }
}
