package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The message dialog with collapsible details. */
class TextDialogTest {

    @Test
    void toggleShowsAndHidesTheDetails() {
        TextDialog dialog = new TextDialog("t", "message", "details", (Window) null);
        JScrollPane details = ModalDriver.find(dialog.getContentPane(), JScrollPane.class).get(0);
        assertEquals("message", ModalDriver.find(dialog.getContentPane(), JTextArea.class).get(0).getText());
        assertEquals("details", ((JTextArea) details.getViewport().getView()).getText());
        assertFalse(details.isVisible());
        ModalDriver.press(dialog.getContentPane(), 1);
        assertTrue(details.isVisible());
        ModalDriver.press(dialog.getContentPane(), 1);
        assertFalse(details.isVisible());
        dialog.dispose();
    }

    @Test
    void closeButtonEndsTheModalDialog() {
        TextDialog dialog = new TextDialog("t", "m", "d", (Window) null);
        ModalDriver.whenShown(TextDialog.class, d -> ModalDriver.press(d.getContentPane(), 0));
        dialog.setVisible(true);
        assertFalse(dialog.isVisible());
        dialog.dispose();
    }

    @Test
    void escapeEndsTheModalDialog() {
        TextDialog dialog = new TextDialog("t", "m", "d", (Window) null);
        ModalDriver.whenShown(TextDialog.class, d -> d.getRootPane()
                .getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, null)));
        dialog.setVisible(true);
        assertFalse(dialog.isVisible());
        dialog.dispose();
    }

    @Test
    void saveToFileWritesTheDetailsBesideTheProjectFileUnderATimestamp(@TempDir Path dir) throws Exception {
        Path old = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            TextDialog dialog = new TextDialog("t", "m", "details", (Window) null);
            dialog.saveToFile("report");
            dialog.dispose();
        } finally {
            AppContext.getInstance().setFilePath(old);
        }
        try (var files = Files.list(dir)) {
            Path saved = files.filter(f -> f.getFileName().toString().startsWith("report")).findFirst().orElseThrow();
            String stamp = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            assertTrue(saved.getFileName().toString().matches("report" + stamp + "_\\d{6}\\.txt"), saved.toString());
            assertEquals(String.format("details%n"), Files.readString(saved));
        }
    }
}
