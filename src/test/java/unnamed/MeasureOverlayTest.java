package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Point32;

/** The measuring overlay snaps a measured point to an axis or a plane and draws the snap guides. */
class MeasureOverlayTest {

    private static Point3 snap(Point32 end, boolean x, boolean y, boolean z, boolean none) {
        return MeasureOverlay.computeSnapPoint(new Point32(0, 0, 0), end, null, x, y, z, none);
    }

    @Test
    void snapsToTheAxisOrPlaneAskedForAndDrawsItsGuides() {
        assertEquals(new Point3(1, 0, 0), snap(new Point32(1, 2, 3), true, false, false, false));
        assertEquals(new Point3(0, 0, 3), snap(new Point32(1, 2, 3), false, false, true, false));

        BranchGroup single = new BranchGroup();
        MeasureOverlay.drawSnapGuides(single, null, false, false, "", Color.RED, null, null);
        assertEquals(1, single.numChildren());

        // X and Y on: a point off both axes is held in the XY plane, and two guides and an arc are drawn
        assertEquals(new Point3(1, 1, 0), snap(new Point32(1, 1, 3), true, true, false, false));
        BranchGroup plane = new BranchGroup();
        MeasureOverlay.drawSnapGuides(plane, null, false, false, "", Color.RED, null, null);
        assertEquals(5, plane.numChildren());
        assertTrue(plane.getChild(0) instanceof Shape3D);
        // ... but a point close to one of the axes snaps to it
        assertEquals(new Point3(0, 2, 0), snap(new Point32(0.01f, 2, 0.01f), true, true, false, false));
    }

    @Test
    void snappingIsOffWithoutAxesOrWhenHintsAreShown() {
        assertEquals(new Point3(1, 2, 3), snap(new Point32(1, 2, 3), true, false, false, true));
        MeasureOverlay overlay = MeasureOverlay.getInstance();
        overlay.setShowGrid(true);
        overlay.setShowHints(true);
        assertEquals(new Point3(4, 5, 6), overlay.measureSegment(new Point32(0, 0, 0), new Point32(4, 5, 6), null));
        overlay.setShowHints(false);
        assertEquals(new Point3(4, 0, 0), overlay.measureSegment(new Point32(0, 0, 0), new Point32(4, 5, 6), null));
        overlay.setShowGrid(false);
    }
}
