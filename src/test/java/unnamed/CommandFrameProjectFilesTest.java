package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** The file commands of the main frame's File menu, on the frame's project folder and account. */
class CommandFrameProjectFilesTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeAll() throws Exception {
        CommandFrameTest.closeWindows();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void theMediaScanCountsTheMediaFilesOfTheProjectFolderInTheStatusLine() throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.write(dir.resolve("a.jpg"), new byte[1]);
        Files.write(dir.resolve("sub/b.jpg"), new byte[1]);
        Files.write(dir.resolve("notes.txt"), new byte[1]);
        CommandFrame frame = CommandFrameTest.open(dir);
        JLabel status = (JLabel) frame.toolBars.getComponent(frame.toolBars.getComponentCount() - 1);
        CommandFrameTest.click(frame.fileMenu, "Scan media folder");
        waitFor(() -> "2".equals(status.getText()));
        assertEquals("2", status.getText());
    }

    @Test
    void theViewIsSavedAsAPngImageInTheChosenFile() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        File image = dir.resolve("view.png").toFile();
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(image);
            chooser.approveSelection();
        });
        CommandFrameTest.click(frame.fileMenu, "Save image");
        BufferedImage[] saved = new BufferedImage[1];
        waitFor(() -> {
            try {
                return image.length() > 0 && (saved[0] = ImageIO.read(image)) != null;
            } catch (java.io.IOException stillBeingWritten) {
                return false;
            }
        });
        assertNotNull(saved[0]);
        assertEquals(frame.getContentPane().getWidth(), saved[0].getWidth());
    }

    @Test
    void theAccountsPoseIsWrittenIntoTheChosenScan() throws Exception {
        File scan = DataSetLoaderTest.writeScan(dir.resolve("site.e57"), new byte[20],
                "<e57Root><data3D><vectorChild><name>s</name></vectorChild></data3D></e57Root>");
        CommandFrame frame = CommandFrameTest.open(dir);
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(scan);
            chooser.approveSelection();
        });
        CommandFrameTest.click(frame.fileMenu, "Save scan pose");
        Element root = XmlDocumentIo.parse(XmlDocumentIo.readXml(scan, XmlDocumentIo.readMetadata(scan))).getDocumentElement();
        assertEquals(1, root.getElementsByTagName("pose").getLength());
        Element rotation = (Element) root.getElementsByTagName("rotation").item(0);
        assertEquals(1.0, XmlUtils.getDouble(rotation, "w", Double.NaN), 1e-7);
    }
}
