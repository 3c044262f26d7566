package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Running a process with captured output; the yes/no console prompt. */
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

    private static ByteArrayInputStream input(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
