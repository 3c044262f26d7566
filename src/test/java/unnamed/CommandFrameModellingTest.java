package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** The modelling commands of the main frame's tools menu, run on the current account and the selection. */
class CommandFrameModellingTest {

    @TempDir
    Path dir;

    private final Path previousFile = AppContext.getInstance().getFilePath();
    private final Account previousAccount = AppContext3.getAccount();
    private final Account site = new Account("site");
    private CommandFrame frame;

    @BeforeEach
    void openOnASite() throws Exception {
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        site.setModel(new Model3());
        AppContext3.setAccount(site);
        frame = CommandFrameTest.open(dir);
    }

    @AfterEach
    void restore() throws Exception {
        AppContext3.setSelected(null);
        AppContext3.getInstance().focus(null);
        AppContext3.setAccount(previousAccount);
        AppContext.getInstance().setFilePath(previousFile);
        Session2.getInstance().stop(site);
        CommandFrameTest.closeWindows();
    }

    /** Waits until {@code done} holds and no task of class {@code task} is still at work. */
    private static void await(Class<?> task, BooleanSupplier done) throws InterruptedException {
        Predicate<StackTraceElement[]> working = s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().equals(task.getName()));
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean()
                || Thread.getAllStackTraces().values().stream().anyMatch(working); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, task.getSimpleName() + " did not finish");
    }

    private static Segment segment(double x0, double y0, double x1, double y1) {
        return ClusterJoinTaskTest.segment(AppContext3.getAccount(), x0, y0, x1, y1);
    }

    /** A floor of points 2 cm apart, a metre wide, from ({@code from}, {@code from}) on, at height {@code z}. */
    private static Geometry3 floor(float from, float z) {
        float[] floor = new float[3 * 51 * 51];
        int n = 0;
        for (int i = 0; i <= 50; i++)
            for (int j = 0; j <= 50; j++) {
                floor[n++] = from + 0.02f * i;
                floor[n++] = from + 0.02f * j;
                floor[n++] = z;
            }
        return new TestCloud(floor).geometry();
    }

    @Test
    void buildPathFollowsThePlaneUnderTheSelectedItem() throws Exception {
        site.setGeometry(floor(-0.3f, -0.02f));
        AppContext3.setSelected(segment(0.1, 0.2, 0.3, 0.2));
        Group2 group = AppContext3.current();

        CommandFrameTest.click(frame.toolsMenu, "Build path");

        await(BuildPathTask.class, () -> !group.getItems().isEmpty());
        PolylineShape path = (PolylineShape) group.getItems().get(0);
        // across the floor from one cell's plane to another's, through the middle of the floor
        List<Point3> ends = path.getVertices(false);
        assertTrue(ends.get(0).distance(ends.get(1)) > 1, ends.toString());
        assertEquals(0.2, (ends.get(0).x + ends.get(1).x) / 2, 0.02);
        assertEquals(0.2, (ends.get(0).y + ends.get(1).y) / 2, 0.02);
        assertEquals(-0.02, ends.get(0).z, 0.01);
        assertTrue(Files.exists(Path.of(site.getDirectory(), "cache", "density.jpg")));
    }

    @Test
    void buildMeshMakesAMeshOfTheSolidCellsOfTheAccountsPoints() throws Exception {
        double cell = Platform2.resolution;
        float[] block = new float[3 * 12 * 12 * 12];
        int n = 0;
        for (int i = 0; i < 12; i++)
            for (int j = 0; j < 12; j++)
                for (int k = 0; k < 12; k++) {
                    block[n++] = (float) (cell * (i + 0.5) / 2);
                    block[n++] = (float) (cell * (j + 0.5) / 2);
                    block[n++] = (float) (cell * (k + 0.5) / 2);
                }
        TestCloud ring = new TestCloud(block) {
            @Override public int getLevel() { return 1; }
        };
        site.setGeometry(new TestCloud() {
            @Override public void visit(TraversalOrder order, Predicate<DeviceQuery> visitor) {
                if (visitor.test(this))
                    ring.visit(order, visitor);
            }
        }.geometry());
        List<Item> items = new ArrayList<>();

        CommandFrameTest.click(frame.toolsMenu, "Build mesh");

        await(NodeCollectTask.class, () -> {
            items.clear();
            site.getContext().forEachItem(items::add);
            return !items.isEmpty();
        });
        // 6 x 6 x 6 cells hold points; the 4 x 4 x 4 inside them are solid: 6 sides of 16 squares of 4 corners
        assertEquals(6 * 16 * 4, ((MeshItem) items.get(0)).getMesh().vertices.length);
    }

    @Test
    void extendSegmentsFollowsTheSegmentsOfTheCurrentGroupOnFromBothEnds() throws Exception {
        site.setGeometry(new TestCloud(TestCloud.pipe(0, 3, 0, 0, 0.1)).geometry());
        AppContext3.current().addItem(segment(1, 0, 2, 0));

        CommandFrameTest.click(frame.toolsMenu, "Extend segments");

        await(CurveRenderWorker.class, () -> !site.getContext().getChildren().isEmpty()
                && site.getContext().getChildren().get(0).getGroup().getItems().size() == 2);
        List<Item> made = site.getContext().getChildren().get(0).getGroup().getItems();
        Segment back = (Segment) made.get(0), on = (Segment) made.get(1);
        assertEquals(0.0, back.getPoint(back.getPointCount() - 1, false).x, 0.05);
        assertEquals(3.0, on.getPoint(on.getPointCount() - 1, false).x, 0.05);
    }

    @Test
    void joinSegmentsJoinsTheSegmentsOfTheCurrentGroupThatContinueOneAnother() throws Exception {
        Segment a = segment(0, 0, 1, 0), b = segment(1.3, 0, 2.3, 0), c = segment(0, 5, 1, 5);
        Group2 group = AppContext3.current();
        group.addItem(a);
        group.addItem(b);
        group.addItem(c);

        CommandFrameTest.click(frame.toolsMenu, "Join segments");

        await(ClusterJoinTask.class, () -> a.getPointCount() == 4);
        assertTrue(a.getPoint(0, false).x < 0 && a.getPoint(3, false).x > 2.3);
        assertEquals(new Point3(1, 5, 0), c.getPoint(1, false));
    }

    @Test
    void planRouteMakesARouteItemFromTheSelectedItem() throws Exception {
        Geometry3 cloud = floor(-0.49f, 0);
        site.getIndexes().put("floor", new Index(null, true) {
            @Override public Geometry3 getLegacyTree() { return cloud; }
        });
        site.setTree(new Tree(site.getModel().getRoot(true).getContext()));
        Session2.getInstance().addSurface(site);
        Segment target = segment(-0.09, 0.01, 0.11, 0.01);
        AppContext3.setSelected(target);

        CommandFrameTest.click(frame.toolsMenu, "Plan route");

        Group2 group = site.getModel().getDefaultGroup();
        await(RoutePlanTask.class, () -> !group.getItems().isEmpty());
        assertEquals(1, group.getItems().size());
    }

    @Test
    void loadSettingsTellsWhyTheAccountHasNoSettingsAtTheSelectedItem() throws Exception {
        AppContext3.setSelected(segment(0, 0, 1, 0));
        AtomicReference<String> told = new AtomicReference<>();
        ModalDriver.whenAsked(d -> {
            told.set(String.valueOf(ModalDriver.find(d, JOptionPane.class).get(0).getMessage()));
            d.dispose();
        });

        CommandFrameTest.click(frame.toolsMenu, "Load settings");

        await(LoadSettingsTask.class, () -> told.get() != null);
        assertTrue(told.get().contains(SettingsLoader.getFile(site).toString()));
    }

    @Test
    void saveGroupSavesTheCurrentGroupsPropertiesAndTellsTheListeners() throws Exception {
        AppContext3.current().setProperty("layer", "pipes", false);
        Controller controller = frame.handler.getController();
        List<Object> saved = new ArrayList<>();
        controller.addEventListener((type, source) -> {
            if (type == EventType.AFTER_DELETE_ITEM_GROUP)
                saved.add(source);
        });

        CommandFrameTest.click(frame.toolsMenu, "Save group");

        await(SaveItemGroupTask.class, () -> !saved.isEmpty());
        assertEquals("pipes", controller.getConfig().getString("layer", ""));
        assertEquals("pipes", ((PropertyStore) saved.get(0)).getString("layer", ""));
    }

    @Test
    void deleteNodeDeletesTheFocusedNodesFolderAndTellsTheListeners() throws Exception {
        Path station = Files.createDirectories(dir.resolve("S1"));
        Files.writeString(station.resolve("scan.txt"), "x");
        DockItem node = new DockItem("S1", station);
        AppContext3.getInstance().focus(node);
        List<Object> deleted = new ArrayList<>();
        frame.handler.getController().addEventListener((type, source) -> {
            if (type == EventType.AFTER_DELETE_NODE)
                deleted.add(source);
        });

        CommandFrameTest.click(frame.toolsMenu, "Delete node");

        await(DeleteNodeTask.class, () -> !deleted.isEmpty());
        assertFalse(Files.exists(station));
        assertEquals(List.of(node), deleted);
    }
}
