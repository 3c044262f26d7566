package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Transform;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scan image import dialog: an image and its placement are processed into the output folder. */
class ScanImportDialogTest {

    private final Account previous = AppContext3.getAccount();

    @AfterEach
    void restoreAccount() {
        AppContext3.setAccount(previous);
    }

    @Test
    void loadedImageIsWrittenInTheOutputSizeWithItsPlacement(@TempDir Path tmp) throws Exception {
        new AppContext4();
        Account account = new Account("site");
        Group2 results = new Group2("results");
        results.addChild(new DockItem("station", tmp));
        account.getContext().setGroup(results);
        AppContext3.setAccount(account);
        Path image = tmp.resolve("pano.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", image.toFile());

        ScanImportDialog[] dialog = new ScanImportDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ScanImportDialog(null, ActiveSource.createTransform(), ScanType.PANO, "scan1");
            assertTrue(dialog[0].loadImageFile(image));
            List<JTextField> fields = ModalDriver.find(dialog[0].getContentPane(), JTextField.class);
            fields.get(3).setText(tmp.resolve("out").toString());
            fields.get(4).setText("1");
            fields.get(5).setText("2");
            fields.get(6).setText("3");
            ModalDriver.find(dialog[0].getContentPane(), JComboBox.class).get(1).setSelectedIndex(0);
            dialog[0].updateRunEnabled();
            List<JButton> buttons = ModalDriver.find(dialog[0].getContentPane(), JButton.class);
            JButton run = buttons.get(buttons.size() - 3);
            assertTrue(run.isEnabled());
            run.doClick();
        });
        for (int i = 0; i < 100 && dialog[0].isDisplayable(); i++)
            Thread.sleep(50);
        assertFalse(dialog[0].isDisplayable(), "the dialog closes once the image is processed");

        BufferedImage written = ImageIO.read(tmp.resolve("out/pano.png").toFile());
        assertEquals(2048, written.getWidth());
        assertEquals(1024, written.getHeight());
        Transform matrix = ScanImportDialog.readMatrixFile(tmp.resolve("out/pano.txt"));
        assertEquals(new geometry.Vector3(1, 2, 3), new geometry.Vector3(matrix.m03, matrix.m13, matrix.m23));
    }
}
