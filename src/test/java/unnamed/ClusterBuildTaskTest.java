package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Vector3;

/** A pipe cut by a slab is traced on from the circle found in the slab. */
class ClusterBuildTaskTest {

    @Test
    void thePipeIsTracedFromItsCircle(@TempDir Path dir) {
        Account site = new Account("site");
        Group2 traced = new Group2("traced");
        Vector3 along = new Vector3(1, 0, 0), across = new Vector3(0, 1, 0), up = new Vector3(0, 0, 1);
        Vector3 half = new Vector3(0.5, 0.5, 0.1);

        new ClusterBuildTask(null, new TestCloud(TestCloud.pipe(0, 3, 0, 0, 0.1)).geometry(), new Block(), 1, 0, 0,
                new Vector3[] { along, along, along }, new int[] { 1, 0, 0 },
                new Location[] { new Location(1.5, 0, 0), null, null }, 0.5, new Vector3[] { across, across, across },
                new Vector3[] { up, up, up }, new Vector3[] { half, half, half }, site, new String[] { "pipe", "", "" }, dir,
                0.02, 0.1, 0, 1, 4, traced).doInBackground();

        Segment pipe = (Segment) traced.getItems().get(0);
        assertEquals(5, pipe.getPointCount());
        assertEquals(2.3, pipe.getPoint(4, false).x, 0.01);
        assertEquals(0, pipe.getPoint(4, false).distance(new Location(2.3, 0, 0)), 0.01);
        assertEquals(0.1, pipe.getRadius(false), 0.005);
        assertTrue(Files.exists(dir.resolve("pipe1.jpg")));
    }
}
