package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An image folder becomes a tree of image nodes, each with the points of its sidecar file. */
class ProjectTest {

    @Test
    void loadsImageTree(@TempDir Path dir) throws Exception {
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", dir.resolve("a.jpg").toFile());
        Files.writeString(dir.resolve("a.txt"), "0.5 0.25\n1 2\n");
        Files.createDirectories(dir.resolve("imgs"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("imgs/c.png").toFile());

        Project project = new Project(null);
        project.loadProject(dir);
        IconProvider a = project.findNode("a.jpg");
        assertNotNull(a);
        assertEquals("a", a.getName());
        assertEquals(2, a.getPoints().size());
        assertNotNull(a.getIcon(8));
        assertNotNull(project.findNode("imgs").findDescendant("imgs/c.png"));
        assertNotNull(project.getTree());
    }
}
