package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorPathChooserPanelTest {

    @Test
    void theProjectPathCountsOnceItExistsAndListenersHearOfIt(@TempDir Path tmp) throws Exception {
        String out = File.separator + "out";
        ColorPathChooserPanel[] panel = new ColorPathChooserPanel[1];
        List<Triple> heard = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new ColorPathChooserPanel(null, null, tmp.toString(), "Output", out, "", false, true, false);
            panel[0].addPathListener(heard::add);
            ModalDriver.find(panel[0], JRadioButton.class).stream().filter(b -> "Project".equals(b.getText()))
                    .findFirst().orElseThrow().doClick();
        });
        assertEquals(PathType.PROJECT, panel[0].getType());
        assertEquals(FileUtil.EMPTY_PATH, panel[0].getPath(), "the folder does not exist yet");

        Files.createDirectory(tmp.resolve("out"));
        SwingUtilities.invokeAndWait(panel[0]::refresh);
        assertEquals(tmp.resolve("out"), panel[0].getPath());
        assertTrue(panel[0].pathExists());
        assertTrue(panel[0].isEmptyDirectory());
        assertSame(panel[0], heard.get(heard.size() - 1).getFirst());
    }
}
