package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Batik renders SVG files; a missing icon falls back to the placeholder SVG; the looked-up paths are written. */
class IconLoaderTest {

    @Test
    void rendersSvgAndFallsBack(@TempDir Path dir) throws Exception {
        Path svg = dir.resolve("box.svg");
        Files.writeString(svg, "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
                + "<rect x='0' y='0' width='10' height='10' fill='#ff0000'/></svg>");
        BufferedImage image = ImageLoader.renderUrl(svg.toUri().toURL(), 20, 20);
        assertEquals(20, image.getWidth());
        assertEquals(0xFFFF0000, image.getRGB(10, 10));

        ImageIcon icon = IconLoader.loadIconFromDirAndName("icons", "no-such-icon", 16);
        assertNotNull(icon);
        assertEquals(16, icon.getIconWidth());
        assertFalse(IconLoader.getLoadedPaths().isEmpty());

        Path list = dir.resolve("paths.txt");
        IconLoader.writeLoadedPaths(list);
        assertTrue(Files.readString(list).contains("no-such-icon.png"));
    }
}
