package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spatial index file lists its entries sorted by name, and an empty index still gets its file. */
class SpatialIndexBaseTest {

    @Test
    void savesSortedEntries(@TempDir Path dir) throws Exception {
        Map<String, IndexEntry> entries = new TreeMap<>(Map.of("b.rec", new IndexEntry(7, "b"), "a.rec", new IndexEntry(3, "a")));
        assertTrue(SpatialIndexBase.saveToFile(dir.resolve("idx"), entries));
        assertEquals(List.of("a.rec;3", "b.rec;7"), Files.readAllLines(dir.resolve("idx").resolve("index.dmd")));

        assertTrue(SpatialIndexBase.saveToFile(dir.resolve("empty"), Map.of()));
        assertEquals(List.of(), Files.readAllLines(dir.resolve("empty").resolve("index.dmd")));
    }
}
