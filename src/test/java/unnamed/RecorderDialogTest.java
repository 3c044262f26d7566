package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecorderDialogTest {

    private static void press(RecorderDialog dialog, String button) throws Exception {
        Field field = RecorderDialog.class.getDeclaredField(button);
        field.setAccessible(true);
        AbstractButton b = (AbstractButton) field.get(dialog);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    void recordsTheChosenViewIntoAnMp4InTheChosenFolder(@TempDir Path dir) throws Exception {
        Component2 view = new Component2();
        view.setName("view");
        view.setPreferredSize(new java.awt.Dimension(64, 48));
        JFrame frame = new JFrame();
        frame.add(view);
        frame.pack();
        frame.setVisible(true);
        RecorderDialog[] dialog = new RecorderDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new RecorderDialog(frame);
            ModalDriver.find(dialog[0].getContentPane(), ColorPathChooserPanel.class).get(0).setPath(dir);
            ModalDriver.find(dialog[0].getContentPane(), JComboBox.class).get(0).setSelectedItem("view");
        });
        try {
            press(dialog[0], "recordButton");
            Thread.sleep(200);
            press(dialog[0], "finalizeButton");

            Path file = dir.resolve("recording.mp4");
            for (int i = 0; i < 100 && !(Files.exists(file) && Files.size(file) > 100); i++)
                Thread.sleep(100);
            assertEquals("ftyp", new String(Files.readAllBytes(file), 4, 4, "US-ASCII"));
            assertTrue(dialog[0].isVisible());
        } finally {
            dialog[0].dispose();
            frame.dispose();
        }
    }
}
