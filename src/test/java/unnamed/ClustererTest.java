package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

/** Slices of a point cloud, circles fitted per cluster, clusters chained across the slices. */
class ClustererTest {

    @Test
    void slicesOfACylinderChainIntoItsAxis(@TempDir Path debug) {
        Random random = new Random(2L);
        List<Candidate> points = new ArrayList<>();
        for (int i = 0; i < 20000; i++) {
            double t = 2 * Math.PI * random.nextDouble();
            points.add(new Candidate(new Point3(3 + 0.2 * Math.cos(t), 1 + 0.2 * Math.sin(t), random.nextDouble()), 0));
        }
        FaceAnalyzer frame = new FaceAnalyzer();
        frame.setOrigin(new Point3(3, 1, 0));
        frame.setNormal(new Direction(new Vector3(0, 0, 1)), true);

        List<List<SurfacePoint>> slices = Clusterer.splitIntoSlices(frame, 1.0, 1.0, points, "cyl", 0.0, 0.0, null, null,
                0.0, debug, 0.02, 0.1, 0.03, 0.0, 8, 0.0, Double.POSITIVE_INFINITY, 10);

        assertEquals(8, slices.size());
        for (List<SurfacePoint> slice : slices) {
            for (SurfacePoint circle : slice) {
                assertEquals(0.2, circle.weight, 1e-9);
                assertEquals(0, Math.hypot(circle.u, circle.v), 1e-9);
            }
        }
        assertTrue(Files.exists(debug.resolve("cyl0.jpg")));

        Location[] ends = Clusterer.endpointsOf(slices, 0.01, 0.5, true, true);
        assertEquals(0, ends[0].distance(new Point3(3, 1, 0)), 0.01);
        assertEquals(0, ends[1].distance(new Point3(3, 1, 0.73)), 0.01);
    }
}
