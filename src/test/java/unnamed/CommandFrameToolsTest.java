package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;
import geometry.Point32;

/** The tool panel of the main frame's strip: its buttons start the workflow tools on the picks and the selection, and fit shapes at its point. */
class CommandFrameToolsTest {

    @TempDir
    Path dir;

    private Account previous;
    private Path previousFile;
    private ToolPanel tools;

    @BeforeEach
    void openFrame() throws Exception {
        previous = AppContext3.getAccount();
        previousFile = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        tools = ModalDriver.find(CommandFrameTest.open(dir).toolRow, ToolPanel.class).get(0);
    }

    @AfterEach
    void closeAll() throws Exception {
        AppContext3.setAccount(previous);
        AppContext3.setSelected(null);
        AppContext.getInstance().setFilePath(previousFile);
        CommandFrameTest.closeWindows();
    }

    /** Presses the tool panel's button labelled {@code label}; the tool it started. */
    private Workflow press(String label) throws Exception {
        Workflow[] started = new Workflow[1];
        SwingUtilities.invokeAndWait(() -> {
            ModalDriver.find(tools, JButton.class).stream().filter(b -> label.equals(b.getText())).findFirst().orElseThrow()
                    .doClick();
            started[0] = tools.activeTool;
        });
        return started[0];
    }

    /** The account the user works on, made the current one. */
    private static Account site(float... cloud) {
        Account site = new Account("site");
        site.setModel(new Model3());
        site.setTree(new Tree(site.getContext()));
        site.setGeometry(new TestCloud(cloud).geometry());
        AppContext3.setAccount(site);
        return site;
    }

    @Test
    void fitSphereTakesFourPickedPointsOfABall() throws Exception {
        float[] ball = new float[3 * 40 * 80];
        int n = 0;
        for (int i = 0; i < 40; i++)
            for (int j = 0; j < 80; j++) {
                double t = Math.PI * (i + 0.5) / 40, p = Math.PI * j / 40;
                ball[n++] = (float) (1 + 0.5 * Math.sin(t) * Math.cos(p));
                ball[n++] = (float) (2 + 0.5 * Math.sin(t) * Math.sin(p));
                ball[n++] = (float) (3 + 0.5 * Math.cos(t));
            }
        Account site = site(ball);
        Session2.getInstance().addSurface(site);
        try {
            Workflow tool = press("Fit sphere");
            for (Point3 click : new Point3[] { new Point3(1.5, 2, 3), new Point3(1, 2.5, 3), new Point3(1, 2, 3.5),
                    new Point3(0.5, 2, 3) })
                SwingUtilities.invokeAndWait(() -> assertTrue(
                        tools.handleMouseClick(new SceneElement().withTarget(new Event2(new PickSource(click))))));
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(Workflow.Result.SUCCESS, tool.getFuture().get(20, TimeUnit.SECONDS));
            Sphere2 sphere = (Sphere2) AppContext3.getSelectedItem();
            assertEquals(0, sphere.getCenter().distance(new Point3(1, 2, 3)), 1e-3);
            assertEquals(0.5, sphere.getRadius(false), 1e-3);
        } finally {
            Session2.getInstance().stop(site);
        }
    }

    @Test
    void buildArcStartsOnTheSelectedMarkerAndJoinsItToAnAxisCrossingIt() throws Exception {
        Account account = site();
        GeometryMarker marker = new GeometryMarker(null, account);
        marker.setAxis(new Point3(0, 0, 0), new Point3(10, 0, 0), 2);
        AppContext3.setSelected(marker);
        Workflow tool = press("Build arc");
        assertTrue(tool.addItem(new PolylineShape(account, "axis", List.of(new Point3(4, -5, 0), new Point3(4, 5, 0)))));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Workflow.Result.SUCCESS, tool.getFuture().get(20, TimeUnit.SECONDS), "the bend is added to the scene");
    }

    @Test
    void renderImagesDrawsTheWallDistancesAlongTheSelectedSection() throws Exception {
        Account site = site();
        ProjectFile project = new ProjectFile(dir.resolve("site.prj"));
        project.setEngine(new ImageRendererTest.CloudIndex(new TestCloud(2.5f, 0.2f, 0).geometry()));
        site.setProjectFile(project);
        ImageRendererTest.Line section = new ImageRendererTest.Line(site, new Point32(0, 0, 0), new Point32(3, 0, 0));
        ImageRendererTest.Line wall = new ImageRendererTest.Line(site, new Point32(5, -1, -1), new Point32(5, 1, 1));
        section.update();
        wall.update();
        AppContext3.setSelected(section);
        Workflow tool = press("Render images");
        assertTrue(tool.addItem(wall));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Workflow.Result.SUCCESS, tool.getFuture().get(60, TimeUnit.SECONDS)); // it reports its images written
        try (Stream<Path> images = Files.list(dir.resolve("site").resolve("0"))) {
            assertEquals(3, images.count(), "one image a unit of the section");
        }
    }

    @Test
    void fitShapesFitsAPipeAtThePanelsPoint() throws Exception {
        Account site = site(TestCloud.pipe(0, 3, 0, 0, 0.1));
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = ModalDriver.find(tools, JTextField.class);
            String[] xyz = { "1.5", "0.1", "0" };
            for (int i = 0; i < 3; i++) {
                fields.get(i).setText(xyz[i]);
                fields.get(i).postActionEvent();
            }
        });
        press("Fit shapes");
        List<Item> fitted = new ArrayList<>();
        for (int wait = 0; wait < 200 && fitted.isEmpty(); wait++) {
            Thread.sleep(100);
            site.getContext().forEachItem(fitted::add);
        }
        GeometryMarker pipe = (GeometryMarker) fitted.get(0);
        assertEquals(0.2, pipe.getWidth(false), 0.005);
        assertEquals(0, pipe.getDirection(false).y, 0.01);
    }
}
