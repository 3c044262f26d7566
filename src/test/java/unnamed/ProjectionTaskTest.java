package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.Bounds;
import app.opencl.ClContext;
import geometry.Point3;

/** A station's export projects the items it sees into its panorama and writes the images at three sizes. */
class ProjectionTaskTest {

    @Test
    void projectsASphereAndWritesTheImages(@TempDir Path dir) {
        assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
        MapDimensions canvas = new MapDimensions(new Candidate2(dir.resolve("station.jpg"), "scan", false));
        ProjectionTask task = new ProjectionTask(canvas);
        Sphere sphere = new Sphere(null, null);
        sphere.setCenter(new Point3(3, 0, 0), null, false);
        sphere.setRadius(1, false);
        sphere.update();
        task.getConfig().setItems(List.of(sphere));

        Bounds layer = canvas.renderLayer(CacheKind.LAYER, task, true);
        assertEquals(Helpers.SUCCESS, task.export(layer, (percent, message) -> { }));

        assertEquals(2.0, layer.getValue(layer.getWidth() - 1, layer.getHeight() / 2), 0.01, "the sphere seen along +x");
        assertEquals(0.0, layer.getValue(layer.getWidth() / 2, layer.getHeight() / 2), "nothing along -x");
        for (String name : List.of("layer_orig", "layer_z", "layer_z2", "overlay_image_orig", "overlay_image_z"))
            assertTrue(Files.isRegularFile(dir.resolve("station_" + name + ".jpg")), name);
        assertFalse(Files.exists(dir.resolve("station_overlay_image_z2.jpg")), "the smallest size has no overlay");
    }
}
