package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check: the GUI controller the launcher runs (appRunner.run) opens the main window and tells it is
 * ready (MainWindow3.show(AppContext4): see MainWindow3Test).
 */
class ControllerRunTest {

    @TempDir
    Path dir;

    private static boolean showing(Class<?> type) {
        for (Frame frame : Frame.getFrames())
            if (type.isInstance(frame) && frame.isShowing())
                return true;
        return false;
    }

    @Test
    void runOpensTheMainWindowBehindTheCheck() throws Exception {
        Controller controller = new Controller();
        Session session = Session.create();
        ProjectSession project = ProjectSession.open(dir, true);
        List<EventType> events = new CopyOnWriteArrayList<>();
        controller.addEventListener((type, source) -> events.add(type));
        ExitCode[] result = new ExitCode[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = controller.run(session, project, Map.of(Launcher.PROJECT_KEY, dir.toString())));
            assertEquals(ExitCode.SUCCESS, result[0]);
            assertTrue(events.contains(EventType.APP_READY));
            assertTrue(showing(MainWindow.class));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Frame frame : Frame.getFrames())
                    frame.dispose();
            });
        }
    }
}
