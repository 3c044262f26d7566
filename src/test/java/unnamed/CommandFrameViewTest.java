package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;
import geometry.Vector3;

/** The main frame's step control and marker grouping, opened from its menus. */
class CommandFrameViewTest {

    @TempDir
    Path dir;

    private final Account account = AppContext3.getAccount();
    private final Project project = AppContext3.getProject();

    @AfterEach
    void closeAll() throws Exception {
        MeasureOverlay.getInstance().dragMode = Defaults2.DEFAULT;
        HandleState.getInstance().axis = null;
        AppContext3.setProject(project);
        AppContext3.setAccount(account);
        CommandFrameTest.closeWindows();
    }

    @Test
    void theStepControlNudgesTheSelectionAlongTheHandleAxis() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        CommandFrameTest.click(frame.viewMenu, "Step control");
        StepControlPanel steps = ModalDriver.find(frame.toolBars, StepControlPanel.class).get(0);
        Sphere ball = new Sphere(null, null);
        frame.handler.getController().setSelection(ball);
        AppContext3.setProject(new Project(frame.handler.getController()));
        MeasureOverlay.getInstance().dragMode = Defaults2.TRANSLATE;
        HandleState.getInstance().axis = new Vector3(1, 0, 0);
        SwingUtilities.invokeAndWait(() -> {
            steps.getEditorField(steps.getSpinner()).setText("2");
            List<JButton> buttons = ModalDriver.find(steps, JButton.class);
            buttons.get(buttons.size() - 1).doClick(); // +
        });
        assertEquals(2, ball.getMatrix().m03, 1e-6);
    }

    @Test
    void groupingJoinsTheSelectedMarkersByLensBends() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        Account site = new Account("site");
        site.setModel(new Model3());
        Context2 selected = new Context2(site);
        selected.setGroup(new Group2("selected"));
        site.setTree(new Tree(selected));
        AppContext3.setAccount(site);
        for (Point3[] axis : new Point3[][] { { new Point3(0.05, 0, 0), new Point3(3, 0, 0) },
                { new Point3(0, 0.05, 0), new Point3(0, 3, 0) } }) {
            GeometryMarker marker = new GeometryMarker();
            marker.setAxis(axis[0], axis[1], 0.1);
            marker.update();
            selected.getGroup().addItem(marker);
        }
        CommandFrameTest.click(frame.toolsMenu, "Group markers");
        List<Item> bends = new ArrayList<>();
        site.getContext().getChildren().get(0).forEachItem(bends::add);
        assertEquals(1, bends.size());
        assertSame(ElbowBend.class, bends.get(0).getClass());
    }
}
