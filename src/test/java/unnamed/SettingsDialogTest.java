package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program settings dialog: its tabs; OK makes the folders typed and saves them to the session. */
class SettingsDialogTest {

    @TempDir
    Path dir;

    @Test
    void okMakesTheTypedFoldersAndSavesThem() throws Exception {
        Path saved = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("settings"));
        Path cache = dir.resolve("cache2");
        try {
            SwingUtilities.invokeAndWait(() -> {
                AppHost host = new AppHost(new Controller());
                JFrame frame = new JFrame();
                frame.add(host.getComponent());
                Session session = host.getSettings();
                SettingsDialog dialog = new SettingsDialog(frame, host);
                JTabbedPane tabs = ModalDriver.find(dialog.getContentPane(), JTabbedPane.class).get(0);
                assertEquals("Sharing", tabs.getTitleAt(1));
                JTextField cacheField = ModalDriver.find(dialog.getContentPane(), JTextField.class).stream()
                        .filter(f -> f.getText().equals(session.getCacheDir().toString())).findFirst().orElseThrow();
                cacheField.setText(cache.toString());
                dialog.markChanged();
                dialog.getRootPane().getDefaultButton().doClick();
                assertEquals(cache, session.getCacheDir());
                dialog.dispose();
                frame.dispose();
            });
            assertTrue(Files.isDirectory(cache));
        } finally {
            AppContext.getInstance().setFilePath(saved);
        }
    }
}
