package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The progress row and the text dialog it opens on its details. */
class TaskRowTest {

    @Test
    void rowShowsProgressAndOpensItsDetailsInATextDialogThatCopiesThem() throws Exception {
        TaskRow row = new TaskRow(NotificationCenter.getInstance());
        row.setTitle("x".repeat(80));
        assertEquals(TaskRow.MAX_LABEL_LENGTH - 1, row.getTitle().length());
        row.accept(40f, "reading");
        assertEquals(40f, row.getProgress());
        assertTrue(row.getProgressBar().isVisible());
        row.setProgress(120f);
        assertEquals(100f, row.getProgress());
        assertFalse(row.getProgressBar().isVisible());
        assertFalse(row.setProgress(null));

        row.addDetail("file", "a.att");
        List<JButton> buttons = ModalDriver.find(row.render(DisplayMode.LIST), JButton.class);
        buttons.get(buttons.size() - 1).doClick();
        TextInfoDialog dialog = (TextInfoDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof TextInfoDialog && w.isShowing()).findFirst().orElseThrow();
        assertEquals("file: a.att\n", ModalDriver.find(dialog.getContentPane(), JTextArea.class).get(0).getText());
        ModalDriver.press(dialog, 0);
        assertEquals("file: a.att\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        ModalDriver.press(dialog, 3);
        assertFalse(dialog.isShowing());
        row.clearDetail();
        assertEquals(null, row.getDetail());
    }

    @Test
    void theNotificationCenterShowsAJobsProgressAsATaskRow() throws Exception {
        NotificationCenter center = NotificationCenter.getInstance();
        Component3[] item = new Component3[1];
        SwingUtilities.invokeAndWait(() -> item[0] = center.openProgress(new Object[] { "reading", 40 }));
        TaskRow row = (TaskRow) item[0];
        assertEquals("reading", row.getTitle());
        assertEquals(40f, row.getProgress());
        assertTrue(row.getProgressBar().isVisible());
        assertSame(row, center.items.get(row.getSelectedIndex()));
        SwingUtilities.invokeAndWait(() -> center.closeProgress(row));
        assertFalse(center.items.containsValue(row));
    }
}
