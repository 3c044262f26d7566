package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file import dialog, opened from the main frame's file menu: chosen files run through their loaders in a batch into the project. */
class FileImportDialogTest {

    private final Account previous = AppContext3.getAccount();

    @AfterEach
    void restoreAccountAndCloseAll() throws Exception {
        AppContext3.setAccount(previous);
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (!(w instanceof LicenseDialog))
                    w.dispose();
        });
    }

    @Test
    void chosenFileIsImportedIntoTheImportedFilesGroup(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("plant.att"), DocumentLoaderTest.ATT);
        Account account = new Account("site");
        AppContext3.setAccount(account);
        CommandFrame frame = CommandFrameTest.open(tmp);

        FileImportDialog[] shown = new FileImportDialog[1];
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFiles(new java.io.File[] { file.toFile() });
            chooser.approveSelection();
            ModalDriver.whenShown(FileImportDialog.class, dialog -> {
                shown[0] = dialog;
                dialog.getRootPane().getDefaultButton().doClick();
            });
        });
        // the frame's menu item, on the event thread as by a user, so the chooser's answer is read before its folder listing lands
        CommandFrameTest.click(frame.fileMenu, "Import files");
        shown[0].importWorker.get();
        List<Item> markers = new ArrayList<>();
        for (int i = 0; i < 100 && markers.size() < 2; i++) {
            Thread.sleep(50);
            markers.clear();
            collect(account.getModel().getGroup(GroupSource.ImportedFiles).getContext(), markers);
        }
        assertEquals(2, markers.size(), "a marker for each leaf of the file");
        assertEquals(file.toFile(), FileImportDialog.currentFile);
    }

    @Test
    void aBatchOfNoFilesCompletesAtOnce() throws Exception {
        boolean[] completed = new boolean[1];
        BatchRunner batch = new BatchRunner(List.of(), null, null, () -> completed[0] = true);
        batch.execute();
        batch.get();
        assertTrue(completed[0]);
    }

    private static void collect(Context2 context, List<Item> items) {
        context.forEachItem(items::add);
        context.getChildren().forEach(c -> collect(c, items));
    }
}
