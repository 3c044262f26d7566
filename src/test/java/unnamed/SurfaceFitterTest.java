package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

/** Slices across a pipe each get its circle; two pipe ends connect where their axes meet ahead of both. */
class SurfaceFitterTest {

    @Test
    void eachSliceOfAPipeGetsItsCircle(@TempDir Path debug) {
        Random random = new Random(3L);
        List<Candidate> points = new ArrayList<>();
        for (int i = 0; i < 20000; i++) {
            double t = 2 * Math.PI * random.nextDouble();
            points.add(new Candidate(new Point3(3 + 0.2 * Math.cos(t), 1 + 0.2 * Math.sin(t), random.nextDouble()), 0));
        }
        FaceAnalyzer frame = new FaceAnalyzer();
        frame.setOrigin(new Point3(3, 1, 0));
        frame.setNormal(new Direction(new Vector3(0, 0, 1)), true);

        List<List<SurfacePoint>> slices = SurfaceFitter.buildSlices(frame, 1.0, 1.0, points, "pipe", 0.0, 0.0,
                Double.POSITIVE_INFINITY, 0.0, null, null, 0.0, debug, null, 0.02, 0.1, 8, 0.01, 10);

        assertEquals(8, slices.size());
        for (List<SurfacePoint> slice : slices) {
            for (SurfacePoint circle : slice) {
                assertEquals(0.2, circle.weight, 1e-6);
                assertEquals(0, Math.hypot(circle.u, circle.v), 1e-6);
                assertFalse(circle.points.isEmpty());
            }
        }
    }

    @Test
    void endsConnectWhereTheirAxesMeetAheadOfBoth() {
        Point3 end = new Point3(0, 0, 0), other = new Point3(1, -1, 0);
        Vector3 x = new Vector3(1, 0, 0), y = new Vector3(0, 1, 0);
        assertTrue(SurfaceFitter.isValidConnection(end, other, x, y, 0.1, 0.1, 0.5, 0.5, 0.1, 20));
        assertFalse(SurfaceFitter.isValidConnection(end, other, x, x, 0.1, 0.1, 0.5, 0.5, 0.1, 20), "parallel");
        assertFalse(SurfaceFitter.isValidConnection(end, other, x, y, 0.1, 0.3, 0.5, 0.5, 0.1, 20), "other width");
        assertFalse(SurfaceFitter.isValidConnection(end, other, x, y, 0.1, 0.1, 0.5, 0.5, 0.1, 5), "too far off");
        assertFalse(SurfaceFitter.isValidConnection(end, other, x, y, 0.1, 0.1, 2, 0.5, 0.1, 20), "too near the end");
    }
}
