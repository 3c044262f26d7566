package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project session model: it writes its launch file, reads it back and tells whether the project is read only. */
class ProjectSessionTest {

    @TempDir
    Path dir;

    @Test
    void writesItsLaunchFileAndReadsItBack() throws Exception {
        ProjectSession first = ProjectSession.open(dir, true);
        assertTrue(Files.isRegularFile(dir.resolve(LaunchMode.MYP.getFileName())));
        assertFalse(first.getLicense().isEmpty());
        assertFalse(first.isReadOnly());

        ProjectSession again = ProjectSession.open(dir, true);
        assertEquals(first.getLicense(), again.getLicense());

        Files.createFile(dir.resolve(LaunchFile.SECUREDLAUNCHFILE.getName()));
        ProjectSession secured = ProjectSession.open(dir, false);
        assertInstanceOf(SourceDocument.class, secured);
        assertTrue(new ProjectSession(dir).isReadOnly());
    }
}
