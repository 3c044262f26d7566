package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSaveDialogTest {

    @Test
    void okWritesAnAutoNumberedPngIntoTheChosenFolderAndTheWorkerWritesItsPng(@TempDir Path dir) throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 3, 0xff0000);
        Controller controller = new Controller();
        AnnotationDialog owner = new AnnotationDialog((Window) null, image, controller, 1);
        ImageSaveDialog dialog = new ImageSaveDialog(owner, image, controller);
        ModalDriver.find(dialog.getContentPane(), ColorPathChooserPanel.class).get(0).setPath(dir);
        Files.createFile(dir.resolve("image.png"));

        ModalDriver.find(dialog.getContentPane(), JButton.class).stream()
                .filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();

        BufferedImage saved = ImageIO.read(dir.resolve("image1.png").toFile());
        assertEquals(0xff0000, saved.getRGB(2, 3) & 0xffffff);

        ImageSaveWorker worker = new ImageSaveWorker(null, image, dir.resolve("worker.png").toString());
        worker.execute();
        worker.get();
        assertTrue(Files.size(dir.resolve("worker.png")) > 0);
        dialog.dispose();
        owner.dispose();
    }
}
