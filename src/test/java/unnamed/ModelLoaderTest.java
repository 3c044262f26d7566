package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CAD import (J30) on the CAD Exchanger stand-in: its licence activation refuses, so nothing is imported. */
class ModelLoaderTest {

    @Test
    void theCadImportEndsAtTheRefusedLicenceActivation(@TempDir Path dir) throws Exception {
        Path step = Files.writeString(dir.resolve("part.step"), "ISO-10303-21;\nEND-ISO-10303-21;\n");
        assertFalse(ModelLoader.ensureLicensed());
        assertNull(ModelLoader.convertModel(step.toFile(), "step", new DocumentLoader(step.toFile())));
    }
}
