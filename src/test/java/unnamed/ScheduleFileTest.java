package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Schedule file open and save (J5), through the toolbar's actions and their file choosers. */
class ScheduleFileTest {

    private static void choose(Path file) {
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
    }

    @Test
    void saveWritesTheSessionsMilestonesAndOpenReadsThemBack(@TempDir Path dir) throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = ScheduleWindowTest.loadSample(window);

        choose(dir.resolve("plan"));
        SwingUtilities.invokeAndWait(() -> new SaveFileAction(window, "", window).actionPerformed(null));
        assertTrue(Files.size(dir.resolve("plan.4d")) > 0);

        session.getMilestones().get(0).getTasks().clear();
        choose(dir.resolve("plan.4d"));
        SwingUtilities.invokeAndWait(() -> new OpenFileAction(window, "", window).actionPerformed(null));
        Milestone read = session.getMilestones().get(0);
        assertEquals("Slab", read.getName());
        assertEquals(List.of("Pour", "Cure"), read.getTasks().stream().map(Element3::getName).toList());
        assertEquals(ScheduleModelTest.at(9), read.getTasks().get(1).getStart());
        assertEquals(3, window.getSixthTable().getRowCount());
        SwingUtilities.invokeAndWait(() -> window.setVisible(false));
    }
}
