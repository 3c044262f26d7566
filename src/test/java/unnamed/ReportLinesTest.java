package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ";"-separated export and report lines. */
class ReportLinesTest {

    @TempDir
    Path dir;

    private static final Target SESSION = new Target() {
        @Override
        public String getTag() {
            return "T1";
        }

        @Override
        public String getName() {
            return "Session";
        }
    };

    @Test
    void exportRecordBuildsItsLineAndResolvesNames() {
        ExportRecord record = new ExportRecord("Name", "C7", "Desc", SESSION);
        assertEquals("Name;Session;T1;C7;Desc;\n", record.buildRecord());
        assertEquals("C7", record.lookupText("code"));
        assertEquals("T1", record.lookupText("sessionTag"));
        assertEquals("", record.lookupText("nothing"));
    }

    @Test
    void reportLineFillsMissingValuesAndSavesNodes() {
        Map<ItemType, String> values = new LinkedHashMap<>();
        values.put(ActionKind.PATH_NAME, "a");
        values.put(LevelProps.LEVEL, "2");
        values.put(LockProps.LOCKED, null);
        assertEquals("a;2;\n", TextReports.toText(values, values));
        assertEquals("\n", TextReports.toText(Map.of(), Map.of()));
        TextReports.removeDefaults(values);
        assertTrue(values.isEmpty());
        assertTrue(TextReports.saveFile(dir, "report.txt", List.of(), NoOpReporter.INSTANCE));
        assertTrue(Files.exists(dir.resolve("report.txt")));
    }
}
