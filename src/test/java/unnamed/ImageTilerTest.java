package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A panorama page is cut into tiles (right to left), with a preview and its scan header. */
class ImageTilerTest {

    @Test
    void writesTheTilesThePreviewAndTheHeader(@TempDir Path tmp) throws Exception {
        BufferedImage page = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1024, 1024);
        g.setColor(Color.BLUE);
        g.fillRect(1024, 0, 1024, 1024);
        g.dispose();
        File file = tmp.resolve("page.jpg").toFile();
        ImageIO.write(page, "jpg", file);
        ImageBase source = new ImageBase(file, 3, ScanType.values()[0]);
        ImageTiler tiler = new ImageTiler(source, tmp.resolve("out"));
        tiler.minTileWidth = 256;
        BackgroundTask task = new BackgroundTask();

        assertTrue(tiler.render(task));

        Path tiles = tmp.resolve("out/page/tiles");
        // tiles run from the right: column 0 is the image's right half
        assertTrue(new Color(ImageIO.read(tiles.resolve("page_tile_0_1.jpg").toFile()).getRGB(512, 512)).getRed() > 240);
        BufferedImage right = ImageIO.read(tiles.resolve("page_tile_0_0.jpg").toFile());
        assertEquals(1024, right.getWidth());
        assertTrue(new Color(right.getRGB(512, 512)).getBlue() > 240);
        assertEquals(256, ImageIO.read(tiles.resolve("page_preview.jpg").toFile()).getWidth());
        assertEquals("2048", Files.readAllLines(tmp.resolve("out/page/page")).get(0));
        assertEquals(100, task.getProgress());

        // a page lower than a tile is scaled up to one row of tiles
        File small = tmp.resolve("small.jpg").toFile();
        ImageIO.write(new BufferedImage(512, 256, BufferedImage.TYPE_INT_RGB), "jpg", small);
        ImageTiler smallTiler = new ImageTiler(new ImageBase(small, 3, ScanType.values()[0]), tmp.resolve("out"));
        smallTiler.minTileWidth = 256;
        assertTrue(smallTiler.render(new BackgroundTask()));
        assertEquals(1024, ImageIO.read(tmp.resolve("out/small/tiles/small_tile_0_1.jpg").toFile()).getWidth());
    }
}
