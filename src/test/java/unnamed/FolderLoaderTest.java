package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The folder scan collects the media files of a folder and its subfolders. */
class FolderLoaderTest {

    @Test
    void collectsMediaFilesRecursively(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.write(dir.resolve("a.jpg"), new byte[1]);
        Files.write(dir.resolve("sub/b.jpg"), new byte[1]);
        Files.write(dir.resolve("notes.txt"), new byte[1]);
        JLabel label = new JLabel();
        FolderLoader loader = new FolderLoader(dir.toFile(), label, null, new ProgressPanel());
        loader.load(dir.toFile());
        for (int i = 0; i < 200 && loader.getModel() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(loader.getModel());
        assertEquals(2, loader.getEntries().size());
        assertNotNull(loader.getModel().get("B"));
        assertEquals("2", label.getText());
    }
}
