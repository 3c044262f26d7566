package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/** Test support: acts on a modal window once it shows, and finds the components of a window. */
final class ModalDriver {

    private ModalDriver() {
    }

    /** Runs {@code action} on the EDT on the first showing window of {@code type}, polling every 50 ms. */
    static <W extends Window> void whenShown(Class<W> type, Consumer<W> action) {
        whenShown(w -> type.isInstance(w), w -> action.accept(type.cast(w)));
    }

    /** Runs {@code action} on the EDT on the first showing dialog titled {@code title}. */
    static void whenTitled(String title, Consumer<Dialog> action) {
        whenShown(w -> w instanceof Dialog d && title.equals(d.getTitle()), w -> action.accept((Dialog) w));
    }

    /** Runs {@code action} on the EDT on the file chooser of the first dialog that shows one. */
    static void whenChoosing(Consumer<JFileChooser> action) {
        whenShown(w -> w instanceof JDialog d && !find(d.getContentPane(), JFileChooser.class).isEmpty(),
                w -> action.accept(find(((JDialog) w).getContentPane(), JFileChooser.class).get(0)));
    }

    /** Runs {@code action} on the EDT on the first showing option pane dialog (a question or message). */
    static void whenAsked(Consumer<Dialog> action) {
        whenShown(w -> w instanceof JDialog d && !find(d.getContentPane(), javax.swing.JOptionPane.class).isEmpty(),
                w -> action.accept((Dialog) w));
    }

    private static void whenShown(Predicate<Window> which, Consumer<Window> action) {
        Set<Window> passed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Window w : Window.getWindows())
            if (w.isShowing())
                passed.add(w); // only a window shown from now on is acted on, not one that an earlier test left open
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !passed.contains(w) && which.test(w) && passed.add(w)) {
                    timer.stop();
                    // after the events of its showing: an option pane clears its answer when it is shown
                    SwingUtilities.invokeLater(() -> {
                        try {
                            action.accept(w);
                            pending.remove(timer);
                        } catch (RuntimeException notTheOne) {
                            if (pending.contains(timer)) // another window took the place of its own: it goes on waiting
                                timer.start();
                        }
                    });
                    return;
                }
            }
        });
        pending.add(timer);
        timer.start();
    }

    /** The drivers still waiting for their window. */
    private static final List<Timer> pending = new CopyOnWriteArrayList<>();

    /** After each test, stops the drivers whose window never showed, so that they do not act in a later test. */
    public static final class StopPending implements AfterEachCallback {
        @Override
        public void afterEach(ExtensionContext context) {
            pending.forEach(Timer::stop);
            pending.clear();
        }
    }

    /** All components of {@code type} under {@code root}, in tree order. */
    static <C extends Component> List<C> find(Container root, Class<C> type) {
        List<C> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container k) {
                found.addAll(find(k, type));
            }
        }
        return found;
    }

    /** Presses the {@code index}-th push button in the content of {@code root}, not counting scroll bar arrows. */
    static void press(Container root, int index) {
        Container content = root instanceof RootPaneContainer r ? r.getContentPane() : root;
        find(content, JButton.class).stream()
                .filter(b -> SwingUtilities.getAncestorOfClass(JScrollBar.class, b) == null)
                .toList().get(index).doClick();
    }
}
