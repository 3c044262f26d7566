package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/** The parametric scene items: their shape, hit tests and text and binary forms. */
class ParametricItemsTest {

    private static ElbowBend bend() {
        ElbowBend bend = new ElbowBend(null, new Account("a"));
        bend.setOuterRadiusClamped(3, true);
        bend.setInnerRadiusClamped(1, true);
        bend.setAngleClamped(Math.PI / 2);
        bend.updateGeometry();
        return bend;
    }

    @Test
    void bendIsAQuarterTorusThatRoundTrips() throws Exception {
        ElbowBend bend = bend();
        // tube radius 1 about a centre line of radius 2, over a quarter turn
        assertEquals(2 * Math.PI * Math.PI, bend.getArea(), 1e-5);
        assertEquals(Math.PI * 2 * Math.PI / 2, bend.getVolume(), 1e-5);
        assertTrue(bend.contains(2, 0.5, 0));
        assertFalse(bend.contains(2, 0.5, 1.5));
        assertFalse(bend.contains(0, -2, 0));
        assertTrue(bend.buildMesh(false, false, 0, 0, 0, false, false).getPrimitiveCount() > 0);
        ElbowBend half = new ElbowBend(null, new Account("a"));
        half.setOuterRadiusClamped(3, true);
        half.setInnerRadiusClamped(1, true);
        half.setAngleClamped(Math.PI);
        half.updateGeometry();
        // a half turn spans 6 by 3 by 2: its bounding radius reaches at least half the diagonal
        assertTrue(half.getBoundRadius() >= Math.sqrt(6 * 6 + 3 * 3 + 2 * 2) / 2);

        ElbowBend read = new ElbowBend(null, new Account("a"));
        read.loadFromLines(bend.toLines(), new Catalog(null));
        assertEquals(1, read.getInnerRadius(false), 1e-6);
        assertEquals(3, read.getOuterRadius(false), 1e-6);
        assertEquals(Math.PI / 2, read.getAngle(), 1e-6);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bend.setClosed(false);
        bend.save(new SaveContext(new DataOutputStream(bytes), null, 0));
        ElbowBend loaded = new ElbowBend(null, new Account("a"));
        assertTrue(loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertFalse(loaded.isClosed());
        assertEquals(bend.getVolume(), loaded.getVolume(), 1e-6);
    }

    @Test
    void spheroidDomeContainsItsInsideAndRoundTrips() {
        Spheroid dome = new Spheroid(null, new Account("a"));
        dome.setDiameter(4);
        dome.setHeight(1);
        dome.updateGeometry();
        assertTrue(dome.contains(1, 0, 0.5));
        assertFalse(dome.contains(1.9, 0, 0.9));
        assertFalse(dome.contains(0, 0, -0.1));
        assertEquals(Math.PI * 4, dome.getArea(true), 1e-5);
        assertTrue(dome.buildMesh(false, false, 0, 0, 0, true, false).isValid());

        Spheroid read = new Spheroid(null, new Account("a"));
        dome.setCapped(false);
        read.loadFromLines(dome.toLines(), new Catalog(null));
        assertEquals(4, read.getDiameter(true), 1e-6);
        assertEquals(1, read.getHeight(true), 1e-6);
        assertFalse(read.isCapped());
    }
}
