package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.junit.jupiter.api.Test;

import geometry.Point32;

class ExtrudedPolylineTest {

    private static ExtrudedPolyline box() {
        ExtrudedPolyline box = new ExtrudedPolyline(null, null);
        box.setVertices(List.of(new Point32(0, 0, 0), new Point32(2, 0, 0), new Point32(2, 1, 0), new Point32(0, 1, 0)), 3.0);
        box.updateGeometry();
        return box;
    }

    @Test
    void extrudesTheOutlineAlongItsNormal() {
        ExtrudedPolyline box = box();
        assertEquals(6.0, box.getVolume(), 1e-6);
        assertEquals(2 * 2 + 3 * 6, box.getArea(), 1e-6);
        assertEquals(3f, box.getFacePoints(5, true).get(2).z, 1e-6);
        assertTrue(box.contains(1, 0.5, 1.5));
        assertFalse(box.contains(1, 0.5, 3.5));
        assertEquals(36, ((GeometryArray) ((List<?>) box.getShape()).get(0)).getVertexCount());
        assertEquals(6, box.buildMesh(false, false, 1, 0, 1, false, false).faceGroups.get(0).faces.size());
    }

    @Test
    void keepsItsHeightThroughItsText() {
        ExtrudedPolyline copy = new ExtrudedPolyline(null, null);
        copy.loadFromLines(box().toLines(), null);
        assertEquals(3f, copy.getScaledThickness(true), 1e-6);
        assertEquals(6.0, copy.getVolume(), 1e-6);
    }
}
