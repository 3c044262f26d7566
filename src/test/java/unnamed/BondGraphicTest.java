package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class BondGraphicTest {

    @Test
    void savedBondReadsBackWithItsFaceAndRings() throws Exception {
        BondGraphic bond = new BondGraphic();
        bond.referenceFrame = new FaceAnalyzer();
        bond.face = new FaceAnalyzer();
        bond.face.setOrigin(new Point3(1, 2, 3));
        bond.face.setAxes(new Vector3(0, 1, 0), new Vector3(0, 0, 1), true, true);
        bond.frameWidth = 0.5;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bond.writeState(new SaveContext(new DataOutputStream(bytes), null, 0));

        BondGraphic read = new BondGraphic();
        assertTrue(read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
        assertEquals(0.5, read.frameWidth);
        assertEquals(0, read.face.getOrigin().distance(new Point3(1, 2, 3)), 1e-6);
        assertEquals(0, read.face.getAxisX().angle(new Vector3(0, 1, 0)), 1e-6);
        assertEquals(new Point32(1, 2, 3), read.getEndPoint());
        // a ring of points round each end: the reference frame's origin and the face's
        assertEquals(BondGraphic.SLICES, read.getCorners().size());
        for (Point32 p : read.getPoints())
            assertEquals(BondGraphic.RADIUS, new Point3(p).distance(new Point3(1, 2, 3)), 1e-6);
    }

    @Test
    void draggingTheFaceMovesItWithTheMouse() {
        Transform eye = new Transform();
        eye.setIdentity();
        eye.setTranslation(new Vector3d(0, 0, 10));
        Node5 view = new Node5(null, Orientation.PERSPECTIVE, 200, 200, 0.01, eye);
        BondGraphic bond = new BondGraphic();
        bond.face = new FaceAnalyzer();
        Probe probe = new Probe();
        probe.startX = 100;
        probe.startY = 100;
        // dragged 10 pixels right, 10 units from the eye: the face follows the mouse by 1
        assertTrue(bond.handleClick(new MeasureOverlay(), view, probe, 110, 100, null, false, null));
        assertEquals(0, bond.face.getOrigin().distance(new Point3(1, 0, 0)), 1e-6);
    }
}
