package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CAD import on the CAD Exchanger stand-in: a file of a format the plug-in registers loads through its handler
 * into ModelLoader, whose licence activation refuses, so nothing is imported (and no load fails).
 */
class ModelLoaderTest {

    @Test
    void theCadImportEndsAtTheRefusedLicenceActivation(@TempDir Path dir) throws Exception {
        Path step = Files.writeString(dir.resolve("part.step"), "ISO-10303-21;\nEND-ISO-10303-21;\n");
        CadExchangePlugin.registerHandlers();
        List<Throwable> failures = new ArrayList<>();
        DocumentLoader loader = new DocumentLoader(step.toFile(), new Logger2() {
            @Override
            public void accept(Float percent, String message) {
            }

            @Override
            public void logException(Throwable e) {
                failures.add(e);
            }
        });
        assertInstanceOf(StepHandler.class, loader.getFormat());
        assertFalse(ModelLoader.ensureLicensed());
        assertNull(loader.loadDocument());
        assertEquals(List.of(), failures, "the handler's load is ModelLoader's, not the refusing default");
    }
}
