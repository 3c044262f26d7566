package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.title.DockTitle;

/** The main frame's docked views, titled by its listenable title factory, and the bars of its strip. */
class CommandFrameDocksTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeAll() throws Exception {
        CommandFrameTest.closeWindows();
    }

    @Test
    void theStationShowsTheProjectThe3dViewAndThePreviewTitledByTheListenableFactory() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        SwingUtilities.invokeAndWait(() -> {
            SplitDockStation station = ModalDriver.find(frame.getContentPane(), SplitDockStation.class).get(0);
            Set<Class<?>> shown = new HashSet<>();
            for (int i = 0; i < station.getDockableCount(); i++) {
                Dockable dockable = station.getDockable(i);
                shown.add(dockable.getClass());
                DockTitle[] titles = dockable.listBoundTitles();
                assertEquals(1, titles.length);
                assertTrue(((TitleInfo) titles[0]).factory instanceof ListenableTitleFactory);
                assertSame(dockable, titles[0].getDockable());
            }
            assertEquals(Set.of(ProjectDockable.class, Viewer3DPanel.class, PreviewDockable.class), shown);
        });
    }

    @Test
    void theStripShowsTheHostsBarsWithinItsBoundsAndTheExportBarRunsTheUsersAccount() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        Account account = frame.handler.getController().getUser();
        SwingUtilities.invokeAndWait(() -> {
            List<Class<?>> bars = Arrays.stream(frame.toolBars.getComponents()).<Class<?>>map(Component::getClass).toList();
            assertEquals(List.of(ViewToolbar.class, ExportToolBar.class, LayoutPanel.class, RadioButtonPanel.class,
                    RadioOptionPanel.class, ToggleButtonPanel.class, JLabel.class), bars); // and the status line
            assertEquals(List.of(ToolPanel.class),
                    Arrays.stream(frame.toolRow.getComponents()).<Class<?>>map(Component::getClass).toList());
            java.awt.Container strip = frame.toolBars.getParent();
            for (java.awt.Container row : List.of(frame.toolBars, frame.toolRow))
                for (Component bar : row.getComponents()) {
                    java.awt.Rectangle r = SwingUtilities.convertRectangle(row, bar.getBounds(), strip);
                    assertTrue(r.x >= 0 && r.y >= 0 && r.getMaxX() <= strip.getWidth() && r.getMaxY() <= strip.getHeight(),
                            bar.getClass().getSimpleName() + " " + r + " in " + strip.getSize());
                }
            List<JButton> buttons = ModalDriver.find((ExportToolBar) frame.toolBars.getComponent(1), JButton.class);
            buttons.get(0).doClick();
            assertTrue(Session2.getInstance().surfaces().contains(account), "run: the account is measured");
            buttons.get(1).doClick();
            assertFalse(Session2.getInstance().surfaces().contains(account), "stop");
            RadioButtonPanel modes = (RadioButtonPanel) frame.toolBars.getComponent(3);
            BasePanel2.setCurrentKey("");
            try {
                modes.updateGroupState(); // a key, and no scene to give render modes
                assertFalse(modes.getSixthButton().isEnabled());
            } finally {
                BasePanel2.setCurrentKey(null);
            }
        });
    }
}
