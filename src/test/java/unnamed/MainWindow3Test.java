package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The folder check window: the controller opens it; a chosen folder is scanned in the background and its report shows. */
class MainWindow3Test {

    @TempDir
    Path dir;

    private static Frame reportFrame(String title) {
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && title.equals(f.getTitle())).findFirst()
                .orElse(null);
    }

    @Test
    void opensWhenTheControllerRunsAndReportsTheChosenFolder() throws Exception {
        Path lists = Files.createDirectories(dir.resolve("lists")), project = Files.createDirectories(dir.resolve("project"));
        Files.write(lists.resolve("list.csv"), "state;station;locator;equipment;equipment\nopen;S1;\n\nDONE;S2;;E1;E2\nDONE;S3\nDELETE;S4;;E1\nDONE;S5;;E1;E3\nDONE;S6;;E4;;1;2;3;4;5;6;7;8\nDONE;S7;;E5;;1;2;x;4;5;6;7;8\n".getBytes());
        Controller controller = new Controller();
        try {
            SwingUtilities.invokeAndWait(() -> controller.run(Session.create(), ProjectSession.open(project, true),
                    Map.of(Launcher.PROJECT_KEY, project.toString())));
            JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                    .filter(f -> f instanceof MainWindowFrame && f.isShowing()).findFirst().orElseThrow();
            ModalDriver.whenChoosing(chooser -> {
                chooser.setSelectedFile(lists.toFile());
                chooser.approveSelection();
            });
            SwingUtilities.invokeAndWait(() -> ModalDriver.find(frame.getContentPane(), JButton.class).get(0).doClick());
            for (int i = 0; i < 100 && reportFrame("lists") == null; i++)
                Thread.sleep(100);
            Map<String, String> sections = new HashMap<>();
            for (CategoryLabel section : ModalDriver.find(((JFrame) reportFrame("lists")).getContentPane(), CategoryLabel.class))
                sections.put(((TitledBorder) section.getBorder()).getTitle(), section.getContent());
            assertEquals("1\nlist.csv\n3\n", sections.get(Category.LINECHECK_STATE_MISSING.getDisplayName()));
            assertEquals("2\nlist.csv\n4, 7\n", sections.get(Category.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT.getDisplayName()));
            assertEquals("1\nlist.csv\n7\n", sections.get(Category.EQUIPMENTCHECK_DUPLICATED.getDisplayName()));
            assertEquals("1\nlist.csv\n5\n", sections.get(Category.LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT.getDisplayName()));
            assertEquals("1\nlist.csv\n6\n", sections.get(Category.LINECHECK_STATE_DELETE_WITH_EQUIPMENT.getDisplayName()));
            assertEquals("1\nlist.csv\n9\n", sections.get(Category.LINECHECK_COORDINATES.getDisplayName())); // not line 8
            for (int i = 0; i < 50 && !reportEnabled(frame); i++)
                Thread.sleep(100);
            assertTrue(reportEnabled(frame));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) // a licence dialog's dispose ends the program without a licence
                    if (!(w instanceof LicenseDialog))
                        w.dispose();
            });
        }
    }

    private static boolean reportEnabled(JFrame frame) {
        return ModalDriver.find(frame.getContentPane(), Component.class).stream()
                .anyMatch(c -> "report".equals(c.getName()) && c.isEnabled());
    }
}
