package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point3;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Item value import from a table file: rows named after items set their values; unknown names are reported. */
class ItemReportTaskTest {

    @Test
    void setsTheValuesOfTheNamedItemsAndListsUnknownNames(@TempDir Path dir) throws Exception {
        Path table = dir.resolve("values.csv");
        Files.writeString(table, "name,material,weight\nbeam,steel,12\nghost,wood,3\n");
        Sphere2 beam = new Sphere2();
        beam.setName("beam", false);
        beam.setCenter(new Point3());
        beam.init(); // placed: its bounds are defined
        Sphere2 draft = new Sphere2();
        draft.setName("beam", false);

        ItemReportTask task = new ItemReportTask();
        ParseResult result = task.parse(List.of(beam, draft), ItemQuery.fromPath(table));

        assertTrue(result.valid);
        assertEquals("beam", result.getFirstPoint());
        assertEquals(List.of("ghost"), result.labels);
        assertEquals("steel", beam.getProperty("material"));
        assertEquals("12", beam.getProperty("weight"));
        assertNull(draft.getProperty("material"));
        assertEquals(List.of("beam"), result.warnings);

        Files.writeString(table, "name,material\nbeam,steel\n");
        assertFalse(task.parse(List.of(beam), ItemQuery.fromPath(table)).valid);
    }
}
