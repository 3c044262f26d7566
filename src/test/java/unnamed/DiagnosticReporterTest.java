package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The diagnostic run log: written beside the project, with the system's facts and the project's. */
class DiagnosticReporterTest {

    @TempDir
    Path dir;

    @Test
    void writesTheRunLogBesideTheProject() throws Exception {
        AppContext4.setLogLevel(Level.INFO);
        ProjectSession project = new ProjectSession(dir);
        project.setName("alpha");
        Path log = DiagnosticReporter.writeDiagnosticReport(new ProjectRegistry("reg", "projects"), Session.create(), project, Level.INFO);
        ((LoggerContext) LogManager.getContext(false)).getConfiguration().getRootLogger().removeAppender(log.toString());
        assertEquals(dir.resolve("diagnostic.log"), log);
        String text = Files.readString(log);
        assertTrue(text.contains(System.getProperty("java.version")));
        assertTrue(text.contains("alpha"));
    }
}
