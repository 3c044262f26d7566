package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** The sphere fitter and its self-test: sphere fits from scan points. */
class SphereFitterTest {

    private static final double[] SPHERE = { 10, 5, 2, 0.3 };

    @TempDir
    java.nio.file.Path tmp;

    /** Points spread evenly over the sphere, each off it by up to {@code noise}. */
    private static List<Candidate> points(int n, double noise) {
        Random random = new Random(1L);
        List<Candidate> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double u = 2 * random.nextDouble() - 1, t = 2 * Math.PI * random.nextDouble(), s = Math.sqrt(1 - u * u);
            double r = SPHERE[3] + noise * (2 * random.nextDouble() - 1);
            points.add(new Candidate(new Point3(SPHERE[0] + r * s * Math.cos(t), SPHERE[1] + r * s * Math.sin(t), SPHERE[2] + r * u), 0));
        }
        return points;
    }

    @Test
    void eigenFitsRecoverTheSphereOfTheMainFarFromTheOrigin() {
        Point3 centre = new Point3(100, 0, 0);
        List<Candidate> sphere = points(5000, 0.001);
        double[] xyz = new double[3 * sphere.size()];
        for (int i = 0; i < sphere.size(); i++) { // the sphere of radius 1 that main samples at (100, 0, 0)
            Point3 p = sphere.get(i).getPosition();
            xyz[3 * i] = 100 + (p.x - SPHERE[0]) / SPHERE[3];
            xyz[3 * i + 1] = (p.y - SPHERE[1]) / SPHERE[3];
            xyz[3 * i + 2] = (p.z - SPHERE[2]) / SPHERE[3];
        }
        for (PropertyMap fit : List.of(SphereFitter.fitSphereEigen(xyz, sphere.size()), SphereFitter.fitQuadricEigen(xyz, sphere.size()))) {
            assertEquals(0, centre.distance((Point3) fit.get("center")), 1e-3);
            assertEquals(1, fit.getDouble("radius", 0), 1e-3);
            assertTrue(fit.getDouble("error", 1) < 0.002);
        }
    }

    @Test
    void directFitsRecoverTheSphere() {
        List<Candidate> points = points(2000, 0.0005);
        SphereFitter four = new SphereFitter();
        assertTrue(four.fitFromPoints(points(4, 0)));
        assertArrayEquals(SPHERE, four.getParameters(), 1e-9);

        SphereFitter all = new SphereFitter();
        assertTrue(all.fitFromPoints(points));
        assertArrayEquals(SPHERE, all.getParameters(), 1e-3);

        // refined from a tiny sphere on the surface
        SphereFit refined = SphereFitter.createSphereModel(new Point3(10.3, 5, 2), 0.01, points, null);
        assertArrayEquals(SPHERE, refined.getParameters(), 1e-4);
        assertTrue(refined.getError() < 0.0005);
    }

    @Test
    void samplingFitsRecoverTheSphereInBothModes() {
        FitRequest request = new FitRequest(false, 0, 0);
        request.setPoints(points(40000, 0.0005));
        request.setSource(new Point3(10.3, 5, 2), null);
        request.outputPath = tmp;
        for (int mode = 1; mode <= 2; mode++) {
            BaseSolver fit = SphereFitter.fitWithSampling(request, null, false, 0, null, 2.0f, mode, null, 0);
            assertArrayEquals(SPHERE, fit.getParameters(), 1e-4, "mode " + mode);
        }
    }

    @Test
    void runFitAddsTheSphereAsTheSettingsAsk() {
        List<Candidate> points = points(40000, 0);
        Account site = new Account("site");
        Context2 context = new Context2(site);
        site.setTree(new Tree(context));
        int stats = Session2.getInstance().getItems().size();

        assertNull(SphereFitter.runFit(points, new Point3(10.3, 5, 2), null, site, 0, false, 0, tmp, "show_stats;fraction=2", context, 1));
        List<Item> added = new ArrayList<>();
        context.forEachItem(added::add);
        Sphere2 sphere = (Sphere2) added.get(0);
        assertEquals(0, sphere.getCenter().distance(new Point3(10, 5, 2)), 1e-4);
        assertEquals(0.3, sphere.getRadius(false), 1e-4);
        assertEquals(stats + 1, Session2.getInstance().getItems().size());

        // too large for the size limit: a bare find_type asks for a (lost, empty) type name instead of null
        assertNotNull(SphereFitter.runFit(points, new Point3(10.3, 5, 2), null, site, 0, false, 0, tmp, "find_type;max_size=0.05", context, 2));
        assertNull(SphereFitter.runFit(points, new Point3(10.3, 5, 2), null, site, 0, false, 0, tmp, "max_size=0.05", context, 3));
        context.forEachItem(added::add);
        assertEquals(2, added.size());
    }
}
