package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecorderDialogTest {

    private static AbstractButton button(RecorderDialog dialog, String name) throws Exception {
        Field field = RecorderDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return (AbstractButton) field.get(dialog);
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
        });

        SwingUtilities.invokeAndWait(() -> { try { button(dialog[0], "recordButton").doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { try { button(dialog[0], "finalizeButton").doClick(); } catch (Exception e) { throw new RuntimeException(e); } });

        Path file = dir.resolve("recording.mp4");
        for (int i = 0; i < 100 && !(Files.exists(file) && Files.size(file) > 100); i++)
            Thread.sleep(100);
        byte[] bytes = Files.readAllBytes(file);
        assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
        assertTrue(button(dialog[0], "recordButton").isEnabled());
        dialog[0].dispose();
        frame.dispose();
    }
}
