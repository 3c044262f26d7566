package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSaveDialogTest {

    @Test
    void saveWritesTheProfileIntoATrackedProjectFile(@TempDir Path tmp) throws Exception {
        AppContext.getInstance().setFilePath(tmp.resolve("project.xml"));
        AppContext4.ensureInitialized();
        Group2 profile = new Group2("profile");
        profile.setProperty("colour", "red", true);
        FileSaveDialog[] dialog = new FileSaveDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new FileSaveDialog(null, Session.getCurrent(), Controller.getInstance(), profile);
            List<JTextField> fields = ModalDriver.find(dialog[0].getContentPane(), JTextField.class);
            assertEquals(tmp.toString(), fields.get(0).getText());
            fields.get(1).setText("Survey A");
            ModalDriver.find(dialog[0].getContentPane(), JTextArea.class).get(0).setText("checked twice");
            dialog[0].save();
        });
        try {
            Path file = tmp.resolve("Survey A.prf");
            Properties saved = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                saved.load(in);
            }
            assertEquals("red", saved.getProperty("colour"));
            assertEquals("checked twice", saved.getProperty("notes"));
            FileEntry2 entry = FileManager.getInstance().findByPath(file);
            assertEquals(EntryStatus.UP_TO_DATE, entry.getStatus());
            assertEquals(file.toString(), profile.getProperty(Group2.PATH_KEY));
            assertTrue(profile.isLoaded());
            SwingUtilities.invokeAndWait(() -> {
                FileSaveDialog details = new FileSaveDialog(null, Session.getCurrent(), Controller.getInstance(), entry, true);
                assertEquals("Survey A", ModalDriver.find(details.getContentPane(), JTextField.class).get(1).getText());
                details.dispose();
            });
        } finally {
            dialog[0].dispose();
            FileManager.getInstance().removeFile(FileManager.getInstance().findByPath(tmp.resolve("Survey A.prf")));
        }
    }
}
