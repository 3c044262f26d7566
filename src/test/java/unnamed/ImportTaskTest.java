package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CSV point import: the rows of an 8-column file become points of the model's root group. */
class ImportTaskTest {

    @Test
    void importsTheRowsOfACsvFileAsPointsAndReportsTheBadOnes(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("points.csv");
        Files.writeString(csv, "Key,Title,X,Y,Z,Category,URI,Parent\n"
                + "site/P1,Pump,1.5,2,3,valve,http://example.org/p1,\n"
                + "P2,Tank,4,5,6,tank,,\n"
                + "broken,row\n");
        Account site = new Account("site");
        site.initialize();
        Group2 root = site.getModel().getRootGroup();
        root.setContext(site.getContext());
        site.getContext().setGroup(root);

        ImportTask task = new ImportTask(site, null);
        task.openFile(csv);
        ModalDriver.whenShown(JDialog.class, d -> d.dispose());
        assertTrue(task.isValid());

        List<ImportTask.PluginInfo> points = root.getChildren().stream()
                .filter(ImportTask.PluginInfo.class::isInstance).map(ImportTask.PluginInfo.class::cast).toList();
        assertEquals(List.of("P1", "P2"), points.stream().map(ImportTask.PluginInfo::getKey).toList());
        assertEquals(1.5, points.get(0).getLocation().x);
        assertEquals("valve", points.get(0).getCategory());
        assertEquals("Pump", points.get(0).getProperty("title"));

        MultiValueStore headerCheck = new MultiValueStore();
        assertFalse(task.checkHeaders(List.of("Key", "Name", "X", "Y", "Z", "Category", "URI", "Parent"),
                ImportTask.headerNames, ImportTask.columnNames, headerCheck));
        assertFalse(headerCheck.isEmpty());
    }

    @Test
    void aTaskWithoutAnAccountImportsTheRowsAndReportsTheirCount(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("points.csv");
        Files.writeString(csv, "Key,Title,X,Y,Z,Category,URI,Parent\nP1,Pump,1,2,3,valve,,\nP2,Tank,4,5,6,tank,,\n");
        ImportTask task = new ImportTask();
        task.openFile(csv);
        List<String> summary = new ArrayList<>();
        ModalDriver.whenShown(JDialog.class, d -> {
            summary.add(ModalDriver.find(d.getContentPane(), JTextArea.class).get(0).getText());
            d.dispose();
        });
        assertTrue(task.isValid());
        assertTrue(summary.get(0).contains(": 2\n"), summary.get(0));
    }
}
