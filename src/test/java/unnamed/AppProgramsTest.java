package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The programs ConfigFrame, IntegerInputDialog, PluginLoader and TransformPanel. */
class AppProgramsTest {

    @Test
    void configFrameShowsItsPanelsHidesOnOkConsumesKeysWhileFocusedAndForwardsEvents() throws Exception {
        SwingUtilities.invokeAndWait(new FrameLauncher());
        ConfigFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ConfigFrame c && c.isShowing())
                frame = c;
        try {
            assertEquals(450, frame.getWidth());
            assertTrue(frame.isAlwaysOnTop());
            assertEquals(3, ModalDriver.find(frame.bottomPanel, JButton.class).size());

            FocusHandler2 focus = new FocusHandler2(frame);
            KeyEvent key = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a');
            focus.windowGainedFocus(null);
            assertTrue(AppContext4.getKeyHandlerRegistry().dispatchKeyEvent(key));
            focus.windowLostFocus(null);
            assertFalse(AppContext4.getKeyHandlerRegistry().dispatchKeyEvent(key));

            List<String> received = new ArrayList<>();
            frame.addListener((StateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { StateListener.class }, (p, m, a) -> received.add(m.getName())));
            Change change = new Change();
            frame.onEventM(change);
            frame.onEventA(change);
            frame.onEventR(change);
            assertEquals(List.of("onEventM", "onEventR"), received);

            SwingUtilities.invokeAndWait(frame.okButton::doClick);
            assertFalse(frame.isVisible());
        } finally {
            frame.dispose();
            SwingUtilities.invokeAndWait(() -> { });
            AppContext4.getInstance().frameDeactivated(frame);
        }
    }

    @Test
    void integerDialogGivesTheSliderValuesOnOkAndNullOnCancel() {
        IntegerInputDialog dialog = new IntegerInputDialog("", false, "intro", null);
        answer(JOptionPane.OK_OPTION);
        assertArrayEquals(new Integer[] { 2, 25 }, dialog.askValues(new String[] { "a", "b" }, new Integer[] { 2, 25 }, null, new Integer[] { 200, 50 }));
        answer(JOptionPane.CANCEL_OPTION);
        assertNull(new IntegerInputDialog("", false, null, null).askValues(new String[] { "a" }, null, null, null));
    }

    /** Answers the next option pane once it has shown (an option pane resets its value when shown). */
    private static void answer(int option) {
        ModalDriver.whenShown(JDialog.class, d -> {
            Timer later = new Timer(100, e -> ModalDriver.find(d, JOptionPane.class).get(0).setValue(option));
            later.setRepeats(false);
            later.start();
        });
    }

    @Test
    void pluginLoaderLoadsTheJarsMainClassAndCopiesItsEntriesToThePluginFolder(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("plug/TinyPlugin.java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, "package plug; public class TinyPlugin implements unnamed.CadPlugin {"
                + " public boolean canLoad(unnamed.AppContext4 c, unnamed.PluginLoader l) { return true; }"
                + " public boolean accepts(java.io.File f) { return true; }"
                + " public unnamed.Spec getInputSpec() { return new unnamed.Spec(); }"
                + " public unnamed.Spec getOutputSpec() { return new unnamed.Spec(); }"
                + " public void setClassLoader(ClassLoader c) { }"
                + " public boolean isLoaded() { return true; } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                Path.of(CadPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(), src.toString()));
        Path plain = writeJar(dir.resolve("plain.jar"), null, dir);
        Path plugin = writeJar(dir.resolve("plugin.jar"), "plug.TinyPlugin", dir);

        Path cache = dir.resolve("plugins");
        Path saved = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            PluginLoader loader = PluginLoader.create(null);
            assertNull(loader.loadPluginFile(plain.toFile()));
            assertFalse(Files.exists(cache));
            assertEquals("plug.TinyPlugin", loader.loadPluginFile(plugin.toFile()));
            assertTrue(Files.exists(cache.resolve("TinyPlugin.class")));
        } finally {
            AppContext.getInstance().setFilePath(saved);
        }
    }

    private static Path writeJar(Path jar, String mainClass, Path classes) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (mainClass != null)
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("plug/TinyPlugin.class"));
            out.write(Files.readAllBytes(classes.resolve("plug/TinyPlugin.class")));
        }
        return jar;
    }

    @Test
    void transformPanelMovesAndResizesItsBlockAndTellsTheListenersOnce() throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[0]; }
            public boolean isDataFlavorSupported(DataFlavor f) { return false; }
            public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException { throw new UnsupportedFlavorException(f); }
        }, null);
        new VectorInputPanel("").setVector(new geometry.Point3(1, 1, 1));

        TransformPanel panel = new TransformPanel(null, null, false);
        List<Block> blocks = new ArrayList<>();
        panel.addListener(blocks::add);
        List<JSpinner> spinners = ModalDriver.find(panel, JSpinner.class);
        spinners.get(0).setValue(2.0);
        assertEquals(1, blocks.size());
        assertEquals(2.0, blocks.get(0).getCenter().x, 1e-6);
        assertEquals(2.0, blocks.get(0).getSizeX(), 1e-6);
        spinners.get(3).setValue(4.0);
        Block last = blocks.get(blocks.size() - 1);
        assertEquals(4.0, last.getSizeX(), 1e-6);
        assertEquals(2.0, last.getSizeY(), 1e-6);
        assertEquals(2.0, last.getCenter().x, 1e-6);
    }
}
