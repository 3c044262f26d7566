package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Vector3;

/** The circles found in slabs along a pipe chain into a marker, refitted to the points. */
class SheetBuildWorkerTest {

    @Test
    void theCirclesOfTheSlabsChainIntoAMarker(@TempDir Path dir) {
        Path previous = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            Account site = new Account("site");
            Geometry3 cloud = new TestCloud(TestCloud.pipe(0, 3, 0, 0, 0.1)).geometry();
            Vector3 along = new Vector3(1, 0, 0), across = new Vector3(0, 1, 0), up = new Vector3(0, 0, 1);
            Vector3 size = new Vector3(0.5, 0.5, 0.1);
            Vector3[] alongs = { along, along, along };

            new SheetBuildWorker(null, cloud, 0, 1, true, new Block(), 3, 0, 0, site, new String[] { "pipe", "", "" },
                    new Group2("source"), new Color[] { Color.RED, Color.RED, Color.RED }, alongs, new int[] { 3, 0, 0 },
                    new Location[] { new Location(1, 0, 0), null, null }, 0.5, new Vector3[] { across, across, across },
                    new Vector3[] { up, up, up }, new Vector3[] { size, size, size }, dir, 0.02, 0.1, 0.1, 1.0).doInBackground();

            Context2 outputs = site.getContext().getChildren().get(0).getChildren().get(1);
            List<Item> markers = outputs.getGroup().getItems();
            // the longest chain: the clusters come in the order of their points' identity hashes
            GeometryMarker marker = markers.stream().map(m -> (GeometryMarker) m)
                    .max(Comparator.comparingDouble(m -> m.getLength(false))).get();
            assertEquals(1.0, marker.getLength(false), 0.1);
            assertEquals(0, marker.getDirection(false).y, 0.01);
            assertEquals(0.2, marker.getWidth(false), 0.005);
        } finally {
            AppContext.getInstance().setFilePath(previous);
        }
    }
}
