package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import org.junit.jupiter.api.Test;

/** Angle metrics between face pairs, name-key lookups, the voxel octree. */
class GeometryHelpersTest {

    private static FaceAnalyzer face(double x, double y, double z) {
        FaceAnalyzer f = new FaceAnalyzer();
        f.setOrigin(new Point3(x, y, z));
        f.setAxes(new Vector3(1, 0, 0), new Vector3(0, 1, 0), true, true);
        return f;
    }

    @Test
    void twistIsTheOffsetOfTheSecondFacesAlongTheirNormal() {
        Account world = new Account("world");
        PropertyStore metrics = AngleMetrics.computeMetrics(face(0, 0, 0), face(0, 0, 0), face(0, 0, 5), face(0, 0, 5.3),
                2, 0, 2, 0, world);
        assertTrue(metrics.getValues().stream().anyMatch(v -> Math.abs((Double) v - 0.3) < 1e-9), metrics.getValues().toString());
        assertNull(AngleMetrics.computeMetrics(face(0, 0, 0), null, face(0, 0, 5), face(0, 0, 5), 2, 0, 2, 0, world));
    }

    @Test
    void lookupFallsBackToThePlainKeyAndClassifiesTheStoredAngle() {
        PropertyStore store = new PropertyStore();
        store.put(NameParser.buildKey("pitch", -1, -1, false, false, false, false, false), 1.0);
        assertEquals(1.0, NameParser.lookup(store, "pitch", 1, 3, false, false, false, false, false));
        assertEquals(1, NameParser.classify(store, "pitch", 1, 3, new AngularPoint(0.5, 1.5)));
        assertEquals(0, NameParser.classify(store, "pitch", -1, -1, new AngularPoint(2, 3)));
        assertEquals(-1, NameParser.classify(store, "roll", -1, -1, new AngularPoint(0, 3)));
        assertEquals(-1, NameParser.classify(null, "pitch", -1, -1, new AngularPoint(0, 3)));
    }

    @Test
    void aNameParsesIntoTheKeyPartsItWasBuiltFrom() {
        String key = NameParser.buildKey("pitch", 2, 3, true, false, false, false, false);
        NameParser name = new NameParser(key + "#f");
        assertEquals("pitch", name.cleanName);
        assertEquals("pitch#a#2", name.displayName);
        assertEquals(2, name.variant);
        assertEquals(3, name.revision);
        assertTrue(name.isAlternate && name.isFlagged && !name.isPrimary && !name.isHidden);

        PropertyStore store = new PropertyStore();
        store.put(key, 1.5);
        assertEquals(1.5, NameParser.lookup(store, name));
        assertNull(NameParser.lookup(store, new NameParser("pitch#2#r3")));
        assertEquals(-1, new NameParser("pitch").revision);
    }

    @Test
    void voxelTreeTakesOnlyPointsInsideItsCube() {
        VoxelTree tree = new VoxelTree(new double[] {1, 1, 1}, 2, (short) 3);
        assertFalse(tree.insertPoint(0.5, 1.5, 1.5));
        assertFalse(tree.insertPoint(1.5, 1.5, 3.0));
        assertTrue(tree.insertPoint(1.2, 2.7, 1.9));
        assertTrue(tree.getFlagCount() > 0);
        for (Point32 corner : tree.getCorners()) {
            assertTrue(tree.containsPoint(corner.x, corner.y, corner.z), corner.toString());
        }

        // each point lands in its own octant; a tree merging another's corners holds the same cells
        assertTrue(tree.insertPoint(1.2, 1.2, 1.2));
        assertTrue(tree.insertPoint(2.9, 1.1, 2.9));
        assertEquals(3, tree.getFlagCount());
        VoxelTree copy = new VoxelTree(new double[] {1, 1, 1}, 2, (short) 3);
        copy.mergePoints(tree);
        assertEquals(3, copy.getFlagCount());
        assertEquals(tree.getCorners(), copy.getCorners());
    }
}
