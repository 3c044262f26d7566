package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/** Every unit along a cross-section, the distance to the wall is drawn over a rendered image of the points. */
class ImageRendererTest {

    /** A straight polyline segment of the given points. */
    static class Line extends Segment {
        private final List<Point32> points;

        Line(Account account, Point32... points) {
            this.points = List.of(points);
            setGl(account);
        }

        @Override public boolean isEnabled() { return true; }
        @Override public List<Point32> getPoints(boolean world) { return points; }
        @Override public boolean isClosed() { return false; }
        @Override public float getRadius(boolean scaled) { return 0; }
        @Override public Entity getFrame() { return null; }
        @Override public List<String> toLines() { return List.of(); }
        @Override public void loadFromLines(List<String> lines, ItemLookup lookup) { }
        @Override public void save(SaveContext context) { }
        @Override public boolean load(DataInputStream in, String mark, String delimiter) { return false; }
        @Override public double distanceTo(double x, double y, double z) { return Double.MAX_VALUE; }
        @Override public boolean intersects(BoundingBox box) { return false; }
    }

    /** An index whose points are a test cloud. */
    static class CloudIndex extends Index {
        private final Geometry3 tree;

        CloudIndex(Geometry3 tree) {
            this.tree = tree;
        }

        @Override public Account getRootNode() { return null; }
        @Override public void reset() { }
        @Override public String getTypeName() { return "cloud"; }
        @Override public boolean isLoaded() { return true; }
        @Override public Geometry3 getLegacyTree() { return tree; }
        @Override public void loadEntries(List<Element2> inner, List<Element2> leaves, List<Candidate> added, boolean keyFilter,
                int flags, Function<? super Candidate, Candidate> key, int limit) { }
        @Override public Candidate buildItem(Point3 point, Vector3 vector, double start, double end, float d1, boolean b1, int m,
                int triangle, Candidate2 container, boolean filter, List<Element2> path, CombineMode mode,
                List<Element2> pathPoints, Predicate<Candidate> hashFilter) { return null; }
    }

    @Test
    void drawsTheWallDistanceEveryUnit(@TempDir Path dir) throws Exception {
        Path previous = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            Account site = new Account("site");
            site.setModel(new Model3());
            ProjectFile project = new ProjectFile(dir.resolve("site.prj"));
            project.setEngine(new CloudIndex(new TestCloud(2.5f, 0.2f, 0).geometry()));
            site.setProjectFile(project);
            Line section = new Line(site, new Point32(0, 0, 0), new Point32(3, 0, 0));
            Line wall = new Line(site, new Point32(5, -1, -1), new Point32(5, 1, 1));
            section.update();
            wall.update();
            ImageRenderer renderer = new ImageRenderer((List<MenuEntry>) null, 0);
            renderer.addItem(section);
            renderer.addItem(wall);

            SwingUtilities.invokeAndWait(() -> { }); // the refresh after the last input starts the processing
            renderer.getFuture().get(60, TimeUnit.SECONDS);

            Group2 lines = (Group2) site.getModel().getRootGroup().getChildren().get(0);
            assertEquals(3, lines.getItems().size(), "one line a unit");
            try (Stream<Path> images = Files.list(dir.resolve("site").resolve("0"))) {
                assertEquals(3, images.count());
            }
            BufferedImage first = ImageWriter.read(dir.resolve("site").resolve("0").resolve("01.png").toFile());
            boolean pointDrawn = false; // the point 0.2 above the middle of the first line, 1000 x 667 pixels of 3 x 2
            for (int x = 498; x <= 502; x++)
                for (int y = 264; y <= 268; y++)
                    pointDrawn |= first.getRGB(x, y) == 0xFFFF8040;
            assertTrue(pointDrawn);
        } finally {
            AppContext.getInstance().setFilePath(previous);
        }
    }
}
