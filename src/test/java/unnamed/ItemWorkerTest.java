package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemWorkerTest {

    @Test
    void loadsTheDocumentInTheBackgroundAndKeepsNoResultForAFileItCannotRead(@TempDir Path tmp) throws Exception {
        DocumentLoader plant = new DocumentLoader(Files.writeString(tmp.resolve("plant.att"), DocumentLoaderTest.ATT).toFile());
        Context2 renderer = new Context2(new Account("site"));
        renderer.setGroup(new Group2("document"));
        plant.setRenderer(renderer);
        plant.setExpanded(false);
        ItemWorker worker = new ItemWorker(plant);
        worker.execute();
        worker.get();
        assertNotNull(worker.getResult());
        assertEquals(100, worker.getProgress());

        ItemWorker missing = new ItemWorker(new DocumentLoader(tmp.resolve("none.att").toFile()));
        missing.execute();
        missing.get();
        assertNull(missing.getResult());
    }
}
