package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Schedule file open and save, through the toolbar's actions and their file choosers. */
class ScheduleFileTest {

    /** A file chooser used, and its dialog. */
    private record Used(JFileChooser chooser, Window dialog) {
    }

    /** Chooses {@code file} in the next file chooser; gives that chooser once it has been used. */
    private static Used[] choose(Path file) {
        Used[] used = new Used[1];
        ModalDriver.whenChoosing(chooser -> {
            used[0] = new Used(chooser, SwingUtilities.getWindowAncestor(chooser));
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
        return used;
    }

    @Test
    void saveWritesTheSessionsMilestonesAndOpenReadsThemBack(@TempDir Path dir) throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = ScheduleWindowTest.loadSample(window);

        session.getProperties().put("duration", 0);
        session.getProperties().put("cost", 1);
        Used[] saving = choose(dir.resolve("plan"));
        SwingUtilities.invokeAndWait(() -> new SaveFileAction(window, "", window).actionPerformed(null));
        assertTrue(Files.size(dir.resolve("plan.4d")) > 0);
        assertInstanceOf(IconFileChooser.class, saving[0].chooser());
        assertFalse(saving[0].dialog().getIconImages().isEmpty()); // the program's icon

        session.getMilestones().get(0).getTasks().clear();
        Used[] opening = choose(dir.resolve("plan.4d"));
        SwingUtilities.invokeAndWait(() -> new OpenFileAction(window, "", window).actionPerformed(null));
        assertInstanceOf(OpenFileChooser.class, opening[0].chooser());
        assertSame(AppContext2.openFilter, opening[0].chooser().getFileFilter());
        assertFalse(opening[0].dialog().getIconImages().isEmpty());
        Milestone read = session.getMilestones().get(0);
        assertEquals("Slab", read.getName());
        assertEquals(List.of("Pour", "Cure"), read.getTasks().stream().map(Element3::getName).toList());
        assertEquals(ScheduleModelTest.at(9), read.getTasks().get(1).getStart());
        assertEquals(3, (int) ScheduleWindowTest.onEdt(() -> window.getSixthTable().getRowCount()));
        assertEquals(Map.of("duration", 0, "cost", 1), session.getProperties());
        SwingUtilities.invokeAndWait(() -> window.setVisible(false));
    }
}
