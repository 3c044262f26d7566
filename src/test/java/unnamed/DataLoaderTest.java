package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Data-tree file loader, the loader of the DATAL format: the TokenParser tree becomes nested groups of Sphere2 markers. */
class DataLoaderTest {

    @Test
    void loadsTheTreeOfTheFileIntoNestedGroupsOfMarkers(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("plant.txt"),
                "$ header line\nINPUT BEGIN\nNEW SITE /S1\nDESC Pump house\nNEW ZONE /Z1\nEND\nEND\nINPUT FINISH\n");
        DocumentLoader loader = new DocumentLoader(file.toFile());
        loader.setFormat(ExportFormat.DATAL);
        Group2 top = loader.loadDocument();
        assertNotNull(top);
        Group2 site = (Group2) top.getChildren().get(0);
        assertEquals("/S1", site.getName());
        Item zone = (Item) site.getItems().get(0);
        assertEquals(Sphere2.class, zone.getClass());
        assertEquals("/Z1", zone.getLabel());
    }
}
