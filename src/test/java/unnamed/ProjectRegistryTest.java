package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project registry: its entries are saved to an XML file and loaded back from the registry folder. */
class ProjectRegistryTest {

    @TempDir
    Path dir;

    @Test
    void savesItsEntriesAsXmlAndLoadsThemBack() throws Exception {
        ProjectSession project = new ProjectSession(dir);
        project.setName("alpha");
        ProjectRegistry registry = new ProjectRegistry("reg", "projects");
        ProjectEntry entry = registry.createItem("survey1", project);
        entry.commit();
        assertSame(entry, registry.createItem("survey1", project));
        registry.save(project, true, null, dir);
        Path file = dir.resolve(registry.buildName(project));
        assertTrue(Files.readString(file).contains("<entry id=\"survey1\" owner=\"alpha\">"));

        ProjectRegistry loaded = new ProjectRegistry("reg", "other");
        loaded.loadDirectory(dir, false);
        List<ProjectEntry> entries = loaded.sortedItems();
        assertEquals(1, entries.size());
        assertEquals("survey1", entries.get(0).getKey());
        assertEquals(SyncState.UP_TO_DATE, entries.get(0).getState());
        assertEquals("projects", loaded.getFileName());
    }
}
