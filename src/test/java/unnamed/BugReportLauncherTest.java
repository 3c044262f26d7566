package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bug report by e-mail: its mailto text, and no "sent" without a browser or mail client. */
class BugReportLauncherTest {

    @TempDir
    Path dir;

    @Test
    void reportIsNotSentWithoutABrowser() throws Exception {
        Method encode = BugReportLauncher.class.getDeclaredMethod("urlEncode", String.class);
        encode.setAccessible(true);
        assertEquals("bug%20report%3A%20x%26y", encode.invoke(null, "bug report: x&y"));
        assertFalse(BugReportLauncher.openBrowser("a@b.c", "bug", "x"));

        Session2.getInstance().setTransforms(new ProjectSession(dir));
        try {
            Method send = BugReportLauncher.class.getDeclaredMethod("sendReport");
            send.setAccessible(true);
            assertEquals(Boolean.FALSE, send.invoke(new BugReportLauncher(Session.create())));
        } finally {
            Session2.getInstance().setTransforms(null);
        }
    }
}
