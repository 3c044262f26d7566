package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;
import geometry.Vector3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class PathSurfaceTest {

    @Test
    void fitKeepsTheCornerOrderCentresTheFaceAndReadsBack() throws Exception {
        PathSurface plate = new PathSurface();
        plate.referenceFrame = new FaceAnalyzer();
        plate.frameWidth = 2;
        plate.frameHeight = 1;
        plate.properties = new PropertyStore();
        plate.initRenderers(null);
        FaceAnalyzer turned = new FaceAnalyzer();
        turned.setOrigin(new Point3(0.1, 0, 0));
        turned.setAxes(new Vector3(-1, 0, 0), new Vector3(0, -1, 0), true, true);
        plate.fitToSurface(turned, 0, 0);
        // the half turn is undone: each point lies next to its corner on the reference frame
        for (int i = 0; i < 4; i++)
            assertEquals(0.1, new Point3(plate.getPoints().get(i)).distance(new Point3(plate.getCorners().get(i))), 1e-6);
        assertEquals(0, plate.face.getOrigin().distance(new Point3(0.1, 0, 0)), 1e-6);
        assertEquals(0, plate.face.getAxisX().angle(new Vector3(1, 0, 0)), 1e-6);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        plate.writeState(new SaveContext(new DataOutputStream(bytes), null, 0));
        PathSurface read = new PathSurface();
        assertTrue(read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
        assertEquals(2, read.frameWidth);
        assertEquals(0, read.face.getOrigin().distance(new Point3(0.1, 0, 0)), 1e-6);
        assertEquals(0.5, read.distanceTo(0, 0, 0.5), 1e-6);
    }
}
