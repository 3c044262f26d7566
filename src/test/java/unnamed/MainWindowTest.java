package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The series/item browser window: its export button, and the progress and final report of its tasks. */
class MainWindowTest {

    @TempDir
    Path dir;

    MainWindow window;
    Node4 series;

    @BeforeEach
    void open() throws Exception {
        Account account = AppContext3.getAccount();
        account.initialize();
        series = new Node4(AppContext4.getInstance(), account);
        series.setName("series-1");
        SwingUtilities.invokeAndWait(() -> window = new MainWindow(AppContext.getInstance(), new PropertyStore(), "p",
                new PropertyStore()));
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) // a licence dialog's dispose ends the program without a licence
                if (!(w instanceof LicenseDialog))
                    w.dispose();
        });
    }

    @Test
    void exportWritesEachChosenGroupIntoItsOwnFileBesideTheChosenOne() throws Exception {
        ModalDriver.whenShown(JDialog.class, checker -> {
            ModalDriver.whenChoosing(chooser -> {
                chooser.setSelectedFile(dir.resolve("export.txt").toFile());
                chooser.approveSelection();
            });
            ModalDriver.press(checker, 0);
        });
        SwingUtilities.invokeAndWait(() -> new ZoomAction(window, "").actionPerformed(null));
        assertTrue(Files.readAllLines(dir.resolve("export_series.txt")).stream().anyMatch(l -> l.startsWith("series-1\t")));
        assertTrue(Files.exists(dir.resolve("export_items.txt")));
        assertTrue(Files.exists(dir.resolve("export_annotations.txt")));

        List<String> boxes = new ArrayList<>(); // asked again, the checker offers a box per group, and the single-file one
        ModalDriver.whenShown(JDialog.class, checker -> {
            ModalDriver.find(checker, JCheckBox.class).forEach(b -> boxes.add(b.getText()));
            ModalDriver.press(checker, 1);
        });
        SwingUtilities.invokeAndWait(() -> new ZoomAction(window, "").actionPerformed(null));
        assertEquals(List.of("series", "item", "annotation", ""), boxes);
    }

    @Test
    void taskEventsShowTheProgressThenTheFinalReport() throws Exception {
        PropertyStore step = new PropertyStore();
        step.put("sequence", new TaskSequence(new ArrayList<>(), new ArrayList<>(), 1));
        step.put("index", 0);
        step.put("step", 1);
        step.put("mode", 1);
        step.put("progress", 0.4);
        window.onEvent(new Event2(step));
        SwingUtilities.invokeAndWait(() -> {
        });
        assertTrue(window.progressDialog.isVisible());
        assertEquals(40, window.progressDialog.getProgressBar().getValue());

        AppContext.getInstance().setFilePath(dir.resolve("project"));
        step.put("mode", 3);
        ModalDriver.whenShown(TextDialog.class, Window::dispose);
        window.onEvent(new Event2(step));
        SwingUtilities.invokeAndWait(() -> {
        });
        assertTrue(!window.progressDialog.isVisible());
        try (var files = Files.list(dir)) {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("report")));
        }
    }

    @Test
    void xmlFilesDroppedOnTheToolBarAreImportedIntoANewItem() throws Exception {
        Path xml = dir.resolve("elements.xml");
        Files.writeString(xml, "<doc><node id=\"n1\" title=\"Head\"/></doc>");
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        Group2 root = AppContext3.getAccount().getModel().getRootGroup();
        int items = root.getChildren().size();
        JToolBar bar = ModalDriver.find(window.getContentPane(), JToolBar.class).get(0);
        ModalDriver.whenShown(JDialog.class, confirm -> {
            ModalDriver.whenShown(TextDialog.class, Window::dispose);
            ModalDriver.press(confirm, 0);
        });
        SwingUtilities.invokeAndWait(() -> bar.getTransferHandler().importData(new TransferHandler.TransferSupport(bar,
                new FileTransferable(List.of(xml.toFile())))));
        assertEquals(items + 1, root.getChildren().size());
        try (var files = Files.list(dir)) {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("import")));
        }
    }

    @Test
    void thePinButtonKeepsTheWindowOnTopUntilPressedAgain() throws Exception {
        SwingUtilities.invokeAndWait(window.bp::doClick);
        assertTrue(window.isAlwaysOnTop());
        SwingUtilities.invokeAndWait(window.bp::doClick);
        assertFalse(window.isAlwaysOnTop());
    }

    /** Files as the desktop drags them. */
    private record FileTransferable(List<File> files) implements Transferable {
        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.javaFileListFlavor };
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) {
            return files;
        }
    }
}
