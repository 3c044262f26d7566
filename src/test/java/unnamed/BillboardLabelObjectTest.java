package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Transform;

/** The billboard label: a quad facing the viewer, text and binary I/O, overlay and drag. */
class BillboardLabelObjectTest {

    @Test
    void labelFacesTheViewerReadsBackAndIsDragged() throws Exception {
        AppContext4 context = new AppContext4();
        context.getSettings().put("scale", 0.5);
        context.getSettings().put("size", 1.0);
        BillboardLabelObject label = new BillboardLabelObject(context, null);
        label.setPoint(Position.CENTER, new Point3(1, 2, 3), false);

        List<String> lines = label.toLines();
        BillboardLabelObject text = new BillboardLabelObject(context, null);
        text.loadFromLines(lines, new Catalog());
        assertEquals(0, new Point3(text.getPosition()).distance(new Point3(1, 2, 3)), 1e-6);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        label.save(new SaveContext(new DataOutputStream(bytes), null, 0));
        BillboardLabelObject binary = new BillboardLabelObject(context, null);
        assertTrue(binary.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertEquals(0, new Point3(binary.getPosition()).distance(new Point3(1, 2, 3)), 1e-6);

        Transform eye = new Transform();
        eye.setIdentity();
        eye.setTranslation(new Vector3d(1, 2, 13));
        Node5 view = new Node5(null, Orientation.PERSPECTIVE, 100, 100, 0.01, eye);
        view.setProbe(new Probe());
        SceneBinding binding = label.buildBillboard(view, null);
        QuadArray quad = (QuadArray) ((Shape3D) binding.branch.getChild(1)).getGeometry();
        Point3d corner = new Point3d();
        for (int i = 0; i < 4; i++) {
            quad.getCoordinate(i, corner);
            assertEquals(3, corner.z, 1e-6); // across the line of sight
            assertEquals(Math.sqrt(2), corner.distance(new Point3d(1, 2, 3)), 1e-6);
        }
        assertTrue(label.updateAppearance(binding));

        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        label.draw(view, image.createGraphics());
        assertNotEquals(0, image.getRGB(50, 50));

        label.refreshAfterMove(false, view, null, 0, 0, new Point3(4, 5, 6), true, true);
        assertEquals(0, new Point3(label.getPosition()).distance(new Point3(4, 5, 6)), 1e-6);
    }
}
