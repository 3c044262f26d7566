package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rounded cylinder (ring segment): its text lines read back, its mesh and its distances. */
class RoundedCylinderTest {

    @Test
    void readsBackItsLinesAndMeasuresDistances() {
        RoundedCylinder ring = new RoundedCylinder(null, null);
        ring.setInnerRadius(1.0);
        ring.setOuterRadius(2.0);
        ring.setAngle(Math.PI);
        ring.setHeight(0.5);
        ring.updateGeometry();

        RoundedCylinder copy = new RoundedCylinder(null, null);
        copy.loadFromLines(ring.toLines(), null);
        assertEquals(1.0, copy.getInnerRadius(true), 1e-6);
        assertEquals(2.0, copy.getOuterRadius(true), 1e-6);
        assertEquals(Math.PI, copy.getAngle(), 1e-6);
        assertEquals(0.5, copy.getHeight(true), 1e-6);
        assertTrue(copy.isClosed());

        ring.setClosed(false); // an open segment reads back open
        copy.loadFromLines(ring.toLines(), null);
        assertFalse(copy.isClosed());

        assertTrue(copy.buildMesh(true, false, 1, 0, 0, false, false).isValid());
        // a point half-way between the radii, on the mid plane, lies inside the ring
        assertEquals(0.0, copy.distanceTo(1.5, 0, 0), 1e-3);
        assertEquals(1.0, copy.distanceTo(3.0, 0, 0), 1e-3);
    }
}
