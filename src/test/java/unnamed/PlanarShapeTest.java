package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point32;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The planar shape: a rectangle ("HOLE") or a circle through three points, fitted on its reference frame. */
class PlanarShapeTest {

    @Test
    void fitsARectangleAndACircleThroughItsPoints() {
        PlanarShape rect = new PlanarShape(null, null);
        rect.referenceFrame = new FaceAnalyzer();
        rect.getAttributes().put("shape", "HOLE");
        rect.points = new ArrayList<>(List.of(new Point32(0, 0, 1), new Point32(0.4f, 0, 1), new Point32(0.4f, 0.2f, 1),
                new Point32(0, 0.2f, 1)));
        rect.placed = true;
        rect.rebuildGeometry();
        assertEquals(0.4, rect.getLengthU(), 1e-6);
        assertEquals(0.2, rect.getLengthI(), 1e-6);
        assertEquals(0.2, rect.frameAt(1).getOrigin().x, 1e-6);
        assertEquals(0.1, rect.frameAt(1).getOrigin().y, 1e-6);

        PlanarShape circle = new PlanarShape(null, null);
        circle.referenceFrame = new FaceAnalyzer();
        circle.points = new ArrayList<>(List.of(new Point32(1.5f, 1, 0), new Point32(1, 1.5f, 0), new Point32(0.5f, 1, 0)));
        circle.placed = true;
        circle.rebuildGeometry();
        assertEquals(1.0, circle.getLengthU(), 1e-6);
        assertEquals(1.0, circle.frameAt(1).getOrigin().x, 1e-6);
        assertEquals(PlanarShape.CIRCLE_SEGMENTS, circle.getPoints().size());
        assertEquals(0.0, circle.distanceTo(1, 0.5, 0), 1e-6);
        assertNotNull(circle.createMesh());
    }

    @Test
    void refitsItsPointsToTheEdgesOfItsImage(@TempDir Path dir) throws Exception {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(30, 40, 40, 20);
        g.dispose();
        Path file = dir.resolve("plate.png");
        ImageIO.write(image, "png", file.toFile());

        PlanarShape rect = new PlanarShape(null, null);
        rect.referenceFrame = new FaceAnalyzer();
        rect.getAttributes().put("shape", "HOLE");
        rect.frameWidth = 0.4;
        rect.frameHeight = 0.2;
        rect.points = new ArrayList<>(List.of(new Point32(-0.2f, -0.1f, 0), new Point32(0.2f, -0.1f, 0.02f),
                new Point32(0.2f, 0.1f, 0), new Point32(-0.2f, 0.1f, 0.02f)));
        rect.placed = true;
        rect.imageSource = new Candidate3();
        rect.imageSource.key = file.toString();
        rect.imageSource.radius = 1.0;
        rect.rebuildGeometry();
        assertTrue(rect.createFromImage());
        for (Point32 p : rect.getPoints())
            assertEquals(0.01, p.z, 1e-4);
    }
}
