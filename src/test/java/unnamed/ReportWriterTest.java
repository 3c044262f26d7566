package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportWriterTest {

    @Test
    void itemsAreWrittenPerKindIntoMetaAndDataFiles(@TempDir Path tmp) throws Exception {
        GeometryMarker first = new GeometryMarker(null, null);
        GeometryMarker second = new GeometryMarker(null, null);
        Map<String, List<Item>> byKind = ReportWriter.groupByName(List.of(first, second));
        assertEquals(Map.of("GeometryMarker", List.of(first, second)), byKind);

        assertTrue(ReportWriter.writeTextEntries(tmp, byKind));
        assertTrue(ReportWriter.writeTextEntriesAlt(tmp, byKind));
        List<String> meta = Files.readAllLines(tmp.resolve("GeometryMarker.meta"));
        assertTrue(meta.get(0).startsWith("#"), meta.get(0));
        assertEquals("#type\tname\tdata", meta.get(1));
        assertEquals(4, meta.size());
        List<String> data = Files.readAllLines(tmp.resolve("GeometryMarker.data"));
        assertEquals(2 + 2 * first.toLines().size(), data.size());
    }

    @Test
    void valuesAreFormattedByTypeAndUnit() {
        assertEquals("12", ReportWriter.formatValue(12, Locale.FRENCH, 3));
        assertEquals("1,5", ReportWriter.formatValue(1.5, Locale.FRENCH, 3));
        assertEquals("1,500 m", ReportWriter.formatValue(new UnitValue<>(LengthUnit.CENTIMETER, 150), Locale.FRENCH, 3));
    }
}
