package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point3;

import org.junit.jupiter.api.Test;

/** The rules of a lens contact: markers meet at an angle, starting close enough to where their axes cross. */
class LensShapeTest {

    private static GeometryMarker marker(double x0, double y0, double x1, double y1) {
        GeometryMarker m = new GeometryMarker();
        m.setAxis(new Point3(x0, y0, 0), new Point3(x1, y1, 0), 0.1);
        return m;
    }

    @Test
    void joinsOnlyMarkersStartingNearTheirCrossing() {
        GeometryMarker a = marker(0.3, 0, 3, 0);
        ContactPair pair = LensShape.buildContactPair(a, marker(0, 0.3, 0, 3), 0.01, 20, 0.01);
        assertNotNull(pair);
        assertEquals("start", pair.firstSide);
        assertEquals(0.3, pair.firstEndDistance, 1e-9);

        assertNull(LensShape.buildContactPair(a, marker(0, 1, 3, 1), 0.01, 20, 0.01));
        assertNull(LensShape.buildContactPair(a, marker(0, 0.3, 0, 3), 0.01, 2, 0.01));
    }
}
