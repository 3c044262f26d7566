package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The folder check window (J18): a chosen folder is scanned in the background and its report shows. */
class MainWindow3Test {

    @TempDir
    Path dir;

    private Frame reportFrame() {
        String name = dir.getFileName().toString();
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && name.equals(f.getTitle())).findFirst()
                .orElse(null);
    }

    @Test
    void chosenFolderIsScannedAndItsReportShows() throws Exception {
        Files.write(dir.resolve("list.csv"), "state;station;locator\nopen;S1;\n".getBytes());
        Controller controller = new Controller();
        AppContext3.getAccount().initialize();
        try {
            SwingUtilities.invokeAndWait(() -> MainWindow3.show(controller));
            JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                    .filter(f -> f instanceof MainWindowFrame && f.isShowing()).findFirst().orElseThrow();
            ModalDriver.whenChoosing(chooser -> {
                chooser.setSelectedFile(dir.toFile());
                chooser.approveSelection();
            });
            SwingUtilities.invokeAndWait(() -> ModalDriver.find(frame.getContentPane(), JButton.class).get(0).doClick());
            for (int i = 0; i < 100 && reportFrame() == null; i++)
                Thread.sleep(100);
            assertTrue(reportFrame() != null);
            for (int i = 0; i < 50 && !reportEnabled(frame); i++)
                Thread.sleep(100);
            assertTrue(reportEnabled(frame));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) // a licence dialog's dispose ends the program without a licence
                    if (!(w instanceof LicenseDialog))
                        w.dispose();
            });
        }
    }

    private static boolean reportEnabled(JFrame frame) {
        return ModalDriver.find(frame.getContentPane(), Component.class).stream()
                .anyMatch(c -> "report".equals(c.getName()) && c.isEnabled());
    }
}
