package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
            assertEquals(0, path.getOrigin().distance(new Point3(0, 0, -0.02)), 0.01);
            assertTrue(Files.exists(Path.of(site.getDirectory(), "cache", "density.jpg")));
        } finally {
            AppContext.getInstance().setFilePath(previous);
        }
    }
}
