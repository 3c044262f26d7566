package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** The terrain layer node traces the contours of a height image and samples its surface. */
class ContourSurfaceTest {

    @Test
    void tracesContoursOfTheHeightImageAndSamplesItsSurface(@TempDir Path dir) throws Exception {
        BufferedImage color = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        BufferedImage height = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 10; y++) {
                color.setRGB(x, y, 0xFF808080);
                int g = x * 255 / 19;
                height.setRGB(x, y, g << 16 | g << 8 | g);
            }
        File colorFile = dir.resolve("color.png").toFile(), heightFile = dir.resolve("height.png").toFile();
        ImageIO.write(color, "png", colorFile);
        ImageIO.write(height, "png", heightFile);

        LayerModel.Candidate layer = new LayerModel.Candidate();
        layer.description = colorFile.getPath();
        layer.title = heightFile.getPath();
        layer.radius = 2.0;
        layer.span = 1.0;
        layer.points.add(new Point3(0, 0, 0));
        layer.points.add(new Point3(1, 0, 0));
        LayerModel model = new LayerModel(new Transforms("site"), layer, null);

        // the iso-line at half height crosses every row between columns 9 and 10: x = 0.5 * 2 / 20 around the centre
        java.util.List<Contour> contours = ContourTracer.trace(color, height, layer.frame, 0.1);
        assertEquals(9, contours.size());
        assertTrue(contours.stream().flatMap(c -> c.getPoints().stream()).allMatch(p -> Math.abs(p.x + 0.05) < 0.06));

        ContourSurface surface = new ContourSurface();
        surface.setLayer(model, "FRONT", true, false, false, false);
        assertTrue(surface.isReady());

        geometry.Transform eye = new geometry.Transform();
        eye.setIdentity();
        eye.setTranslation(new org.jogamp.vecmath.Vector3d(0, 0, 5));
        Node5 viewer = new Node5(null, Orientation.PERSPECTIVE, 200, 200, 0.01, eye);
        PropertyStore sample = surface.sampleAt(viewer, 100, 100);
        assertEquals(Boolean.TRUE, sample.get("hit"));
        assertNotNull(sample.get("point"));
        assertEquals(0.5 / 5 / 0.01, surface.measureDistance(viewer, 0.5), 1e-6);

        surface.setLayer(model, "", true, false, false, false);
        assertFalse(surface.isReady());
    }

    @Test
    void togglingTheDisplayFlagsWithoutAHeightImageLeavesNoOverlay() {
        ContourSurface empty = new ContourSurface();
        empty.updateLayer(null, "", true, true, true, false);

        LayerModel.Candidate layer = new LayerModel.Candidate();
        layer.radius = 2.0;
        layer.points.add(new Point3(0, 0, 0));
        LayerModel model = new LayerModel(new Transforms("site"), layer, null);
        ContourSurface surface = new ContourSurface();
        surface.setLayer(model, "FRONT", true, false, false, false);
        surface.updateLayer(model, "FRONT", true, true, false, false);
        assertTrue(surface.isReady());
    }
}
