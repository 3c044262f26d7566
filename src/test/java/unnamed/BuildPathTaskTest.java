package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** The plane cells around a picked point give a path on the surface and a density picture in the cache. */
class BuildPathTaskTest {

    @Test
    void thePlaneUnderThePickGivesAPath(@TempDir Path dir) {
        Path previous = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            float[] floor = new float[3 * 51 * 51];
            int n = 0;
            for (int i = 0; i <= 50; i++)
                for (int j = 0; j <= 50; j++) {
                    floor[n++] = -0.5f + 0.02f * i;
                    floor[n++] = -0.5f + 0.02f * j;
                    floor[n++] = -0.02f;
                }
            Account site = new Account("site");
            Group2 selection = new Group2("selection");

            new BuildPathTask(null, new TestCloud(floor).geometry(), site, new Point3(0, 0, 0), selection).doInBackground();

            PolylineShape path = (PolylineShape) selection.getItems().get(0);
            // from one cell's plane to another's across the floor, through the pick
            List<Point3> ends = path.getVertices(false);
            assertTrue(ends.get(0).distance(ends.get(1)) > 1, ends.toString());
            assertEquals(0, (ends.get(0).x + ends.get(1).x) / 2, 0.02);
            assertEquals(0, (ends.get(0).y + ends.get(1).y) / 2, 0.02);
            assertEquals(-0.02, ends.get(0).z, 0.01);
            assertTrue(Files.exists(Path.of(site.getDirectory(), "cache", "density.jpg")));
        } finally {
            AppContext.getInstance().setFilePath(previous);
        }
    }
}
