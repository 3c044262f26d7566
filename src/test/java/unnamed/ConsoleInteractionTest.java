package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The console controller (chosen by its flag, see LauncherTest) reads its commands from stdin once the program is ready. */
class ConsoleInteractionTest {

    @Test
    void readsItsCommandsFromStdinOnceReady() throws Exception {
        Session2.getInstance().setTransforms(new Transforms("site-A"));
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        typed.write("info\n".getBytes(StandardCharsets.UTF_8));
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        ConsoleInteraction console = new ConsoleInteraction();
        try {
            console.onStateChanged(EventType.APP_READY, null);
            long end = System.currentTimeMillis() + 10000;
            while (!buffer.toString(StandardCharsets.UTF_8).contains("site-A") && System.currentTimeMillis() < end)
                Thread.sleep(50);
        } finally {
            console.stopWorkers();
            Session2.getInstance().setTransforms(null);
            System.setIn(in);
            System.setOut(out);
        }
        assertTrue(buffer.toString(StandardCharsets.UTF_8).contains("site-A"));
    }
}
