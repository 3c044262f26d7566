package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A panorama station's image source loads its layer images from the station's folder. */
class ImageSourceTest {

    @Test
    void panoramaSourceLoadsTheImagesThatExist(@TempDir Path dir) {
        ImageWriter.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), dir.resolve("station.jpg"), ImageFormat.JPG);
        ImageWriter.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), dir.resolve("station_color.jpg"), ImageFormat.JPG);
        Candidate2 station = new Candidate2(dir.resolve("station.jpg"), "scan", true);
        station.setScanType(ScanType.UHD);

        ImageSource source = ImageSource.createFor(station);

        assertTrue(source instanceof MapDimensions && !(source instanceof Scene2));
        assertTrue(source.hasMemorySource(), "a panorama is read by the panorama loader");
        assertTrue(source.loadKey(source.getMode(), Category2.COLOR).isLoaded());
        assertFalse(source.loadKey(source.getMode(), Category2.ALPHA).isLoaded());

        // not a panorama and no sidecar folder: there is no loader, and loading gives an unloaded image
        ImageSource plain = ImageSource.createFor(new Candidate2(dir.resolve("station.jpg"), "scan", true));
        assertFalse(plain.loadKey(plain.getMode(), Category2.COLOR).isLoaded());
    }
}
