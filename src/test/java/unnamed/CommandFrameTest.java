package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's main frame, which the controller that the launcher runs behind its licence check opens. */
class CommandFrameTest {

    @TempDir
    Path dir;

    /** Runs a controller as the launcher hands on to it, on the project {@code dir}; the main frame it opens. */
    static CommandFrame open(Path dir) throws Exception {
        Controller controller = new Controller();
        SwingUtilities.invokeAndWait(() -> controller.run(Session.create(), ProjectSession.open(dir, true),
                Map.of(Launcher.PROJECT_KEY, dir.toString())));
        return (CommandFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof CommandFrame c && c.isShowing() && c.handler.getController() == controller)
                .findFirst().orElseThrow();
    }

    /** Clicks, on the event thread, the item of {@code menu} labelled {@code label}. */
    static void click(JMenu menu, String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(menu.getMenuComponents())
                .filter(c -> c instanceof JMenuItem i && label.equals(i.getText())).map(JMenuItem.class::cast)
                .findFirst().orElseThrow().doClick());
    }

    /** Closes the windows the tests opened (a licence dialog's dispose ends the program without a licence). */
    static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (!(w instanceof LicenseDialog))
                    w.dispose();
        });
    }

    @AfterEach
    void closeAll() throws Exception {
        closeWindows();
    }

    @Test
    void theFrameHoldsItsHostAndItsFocusMakesItsControllerActive() throws Exception {
        CommandFrame frame = open(dir);
        Controller controller = frame.handler.getController();
        assertSame(frame, frame.host.getCommandFrame());
        controller.setActive(false);
        controller.getPanelRegistry().setSelection("view");
        for (WindowFocusListener focus : frame.getWindowFocusListeners())
            focus.windowGainedFocus(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
        assertTrue(controller.isActive());
        assertNull(controller.getPanelRegistry().getSelection());
    }
}
