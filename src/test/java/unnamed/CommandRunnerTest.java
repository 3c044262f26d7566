package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Command-line and process helpers: running a process, the yes/no prompt, process ids, the start flag. */
class CommandRunnerTest {

    @Test
    void runsProcessesAndReportsTheirExitCode() {
        StringWriter output = new StringWriter();
        assertEquals(3, CommandRunner.runProcess(output, "sh", "-c", "echo hello; exit 3", null));
        assertEquals("hello\n", output.toString());
        assertEquals(999, CommandRunner.runProcess(new StringWriter(), "no-such-program-here"));
    }

    @Test
    void promptTakesTheDefaultOnEmptyAnswerAndGivesUpAfterRetries() throws Exception {
        PrintStream out = new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8);
        assertTrue(CommandRunner.promptYesNo("Go?", true, out, input("\n")));
        assertFalse(CommandRunner.promptYesNo("Go?", false, out, input("\n")));
        assertFalse(CommandRunner.promptYesNo("Go?", null, out, input("?\n?\n?\n")));
    }

    @Test
    void promptAtTheEndOfItsInputTakesTheLastLineOrFails() {
        PrintStream out = new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8);
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertTrue(CommandRunner.promptYesNo("Go?", false, out, input("y")));
            assertThrows(EOFException.class, () -> CommandRunner.promptYesNo("Go?", true, out, input("")));
        });
    }

    @Test
    void promptReadsYesAndNoInEnglishAndFrench() throws Exception {
        PrintStream out = new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8);
        assertTrue(CommandRunner.promptYesNo("Go?", false, out, input("Yes\n")));
        assertTrue(CommandRunner.promptYesNo("Go?", false, out, input("o\n")));
        assertFalse(CommandRunner.promptYesNo("Go?", true, out, input("non\n")));
        assertFalse(CommandRunner.promptYesNo("Go?", true, out, input("n\n")));
    }

    @Test
    void thisProcessIsRunningAndAnUnusedIdIsNot() {
        long pid = ProcessUtils.getProcessId();
        assertEquals(ProcessHandle.current().pid(), pid);
        assertTrue(ProcessUtils.isProcessRunning(String.valueOf(pid)));
        assertFalse(ProcessUtils.isProcessRunning("999999999"));
    }

    @Test
    void theFlagIsFoundAmongTheArguments() {
        assertTrue(FlagChecker.containsFlag(new String[] { "project.svp", "-FLAG" }));
        assertFalse(FlagChecker.containsFlag(new String[] { "project.svp", "" }));
    }

    private static ByteArrayInputStream input(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
