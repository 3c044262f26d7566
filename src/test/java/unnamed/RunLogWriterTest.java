package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The run log: each run appends a line to a log in the output folder (the launcher's for its project). */
class RunLogWriterTest {

    @TempDir
    Path dir;

    @Test
    void appendsALineForEachRun() throws Exception {
        Session session = Session.create();
        session.setProjectDir(dir.toString());
        session.setRegistry(new ProjectRegistry("reg", "projects"));
        assertTrue(RunLogWriter.writeLogFor(session, new ProjectSession(dir.resolve("run.dat")), null)); // as the launcher writes it
        assertTrue(RunLogWriter.writeLog(session, "run.dat", new long[] { 1, 2, 3, 4 }));
        List<Path> logs;
        try (var files = Files.list(dir)) {
            logs = files.filter(f -> f.toString().endsWith(".log")).toList();
        }
        assertEquals(1, logs.size());
        String text = Files.readString(logs.get(0));
        assertTrue(text.contains(";UNDEFINED;run.dat"), text);
        assertTrue(text.endsWith(";1;2;3;4"), text);
    }
}
