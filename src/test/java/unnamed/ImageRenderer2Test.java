package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.OutputFormat;
import app.opencl.ClContext;
import geometry.Transform;

/** The OpenCL camera render draws the account's points where the camera sees them and saves the image. */
class ImageRenderer2Test {

    @Test
    void rendersThePointsInFrontOfTheCamera(@TempDir Path dir) {
        assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
        Account previous = AppContext3.getAccount();
        Account account = new Account("camera");
        account.setGeometry(new TestCloud(0, 0, -5, 0, 0, 5).geometry());
        AppContext3.setAccount(account);
        try {
            ImageRenderer2 renderer = new ImageRenderer2(null);
            Path file = dir.resolve("view.png");
            renderer.getSettings().setOutputPath(file);
            Transform camera = new Transform();
            camera.setIdentity();

            assertEquals(Helpers.SUCCESS, renderer.render(camera, new OutputFormat(64, 48), (percent, message) -> { }));

            BufferedImage image = ImageWriter.read(file.toFile());
            assertNotEquals(0, image.getRGB(32, 24) >>> 24, "the point ahead is drawn");
            assertEquals(0, image.getRGB(5, 5) >>> 24, "nothing elsewhere (the point behind is not seen)");
        } finally {
            AppContext3.setAccount(previous);
        }
    }
}
