package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main start (Launcher, SimpleViewer) in a child JVM, as the README command starts it; and its options. */
class LauncherTest {

    @TempDir
    Path dir;

    /** Output and exit code of {@code main} run in {@link #dir} with {@code input} on stdin. */
    private record Run(int code, List<String> lines) {
    }

    @BeforeEach
    void chooseLanguage() throws Exception {
        Files.writeString(dir.resolve("session.properties"), "language=en\n");
    }

    private Run start(Class<?> main, String input, String... args) throws Exception {
        String classPath = System.getProperty("java.class.path");
        if (LauncherTest.class.getClassLoader() instanceof URLClassLoader loader) // a runner that loads the classes itself
            for (URL url : loader.getURLs())
                classPath += File.pathSeparator + Path.of(url.toURI());
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                classPath, main.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        return new Run(p.exitValue(), out.lines().toList());
    }

    private boolean hasLockFile() throws Exception {
        try (var files = Files.list(dir)) {
            return files.anyMatch(f -> f.toString().endsWith(".lock"));
        }
    }

    @Test
    void versionOptionExitsBeforeTheSteps() throws Exception {
        Run run = start(Launcher.class, "", "-v");
        assertEquals(0, run.code());
        assertFalse(run.lines().contains("en"));
    }

    /** The start ran its steps up to the licence (the language step printed the language) and was refused there. */
    private static void assertRefusedAtTheLicence(Run run) {
        assertEquals(ExitCode.LICENCE_REJECTED.ordinal(), run.code());
        assertTrue(run.lines().contains("en"), "the language step ran before the licence");
    }

    @Test
    void withoutALicenceTheStartEndsInItsLicenceRefusal() throws Exception {
        assertRefusedAtTheLicence(start(Launcher.class, ""));
        assertFalse(hasLockFile(), "its lock file is deleted at the end");
    }

    @Test
    void consoleControllerAnswersFromStdinAndStaleLocksGo() throws Exception {
        Files.createFile(dir.resolve("999999999.lock"));
        assertRefusedAtTheLicence(start(Launcher.class, "y\n", "-console"));
        assertFalse(hasLockFile());
    }

    @Test
    void simpleViewerEndsAtTheSameCheck() throws Exception {
        assertRefusedAtTheLicence(start(SimpleViewer.class, ""));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> parse(String... args) throws Exception {
        Method m = Launcher.class.getDeclaredMethod("parseArgs", String[].class);
        m.setAccessible(true);
        return (Map<String, String>) m.invoke(null, (Object) args);
    }

    @Test
    void optionsParseAsTheirHashCodesGiveThem() throws Exception {
        assertEquals(Map.of(Launcher.PROJECT_KEY, dir.toString()), parse(dir.toString()));
        assertEquals(Map.of(Launcher.PROJECT_KEY, "p1", "skipchecks", "true"), parse("-Project", "p1"));
        assertEquals(Map.of("licence", "text", "station", "s1"), parse("-license", "text", "-loadstation", "s1"));
        assertEquals("true", parse("-logdebug").get("logdebug"));
    }
}
