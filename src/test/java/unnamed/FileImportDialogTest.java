package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file import dialog: chosen files run through their loaders in a batch into the project (J20). */
class FileImportDialogTest {

    private final Account previous = AppContext3.getAccount();

    @AfterEach
    void restoreAccount() {
        AppContext3.setAccount(previous);
    }

    @Test
    void chosenFileIsImportedIntoTheImportedFilesGroup(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("plant.att"), DocumentLoaderTest.ATT);
        Account account = new Account("site");
        account.setModel(new Model3());
        AppContext3.setAccount(account);
        Controller controller = new Controller();
        CommandFrame frame = new CommandFrame(account.getModel());
        frame.add(new AppHost(controller).getComponent());
        frame.setVisible(true);

        FileImportDialog[] shown = new FileImportDialog[1];
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFiles(new java.io.File[] { file.toFile() });
            chooser.approveSelection();
            ModalDriver.whenShown(FileImportDialog.class, dialog -> {
                shown[0] = dialog;
                dialog.getRootPane().getDefaultButton().doClick();
            });
        });
        // on the event thread as by a user, so the chooser's answer is read before its folder listing lands
        SwingUtilities.invokeAndWait(() -> FileImportDialog.show(frame, controller, new Session()));
        shown[0].importWorker.get();
        List<Item> markers = new ArrayList<>();
        for (int i = 0; i < 100 && markers.size() < 2; i++) {
            Thread.sleep(50);
            markers.clear();
            collect(account.getModel().getGroup(GroupSource.ImportedFiles).getContext(), markers);
        }
        assertEquals(2, markers.size(), "a marker for each leaf of the file");
        assertEquals(file.toFile(), FileImportDialog.currentFile);
        frame.dispose();
    }

    private static void collect(Context2 context, List<Item> items) {
        context.forEachItem(items::add);
        context.getChildren().forEach(c -> collect(c, items));
    }
}
