package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** The 3D viewer dock panel keeps its view across reloads; the toolbar's mode button folds the split divider. */
class Viewer3DPanelTest {

    @Test
    void panelKeepsItsViewAndModeButtonFoldsTheDivider() throws Exception {
        AppContext4.ensureInitialized();
        AppHost host = new AppHost(new Controller());
        Object[] result = new Object[4];
        SwingUtilities.invokeAndWait(() -> {
            Viewer3DPanel panel = new Viewer3DPanel(host, "3D", "view", 1, "viewer3d");
            result[0] = panel.getLocalActionOffers().getDockActionCount();
            assertEquals("Reset", ((SimpleButtonAction) panel.getLocalActionOffers().getDockAction(0)).getText());
            ViewOptions before = panel.getCanvas();
            before.getCamera().setZoom(7f);
            panel.applyViewState();
            assertNotSame(before, panel.getCanvas());
            result[1] = panel.getCanvas().getCamera().getZoom();

            ViewToolbar bar = new ViewToolbar(host, 0);
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
            split.setOneTouchExpandable(true);
            JFrame frame = new JFrame();
            frame.add(bar, BorderLayout.NORTH);
            frame.add(split);
            frame.setSize(400, 300);
            frame.setVisible(true);
            split.setDividerLocation(200);
            bar.modeButton.doClick();
            result[2] = split.getDividerLocation();
            bar.modeButton.doClick();
            result[3] = split.getDividerLocation();
            frame.dispose();
        });
        assertTrue((Integer) result[0] >= 5);
        assertEquals(7.0, (Double) result[1], 1e-6);
        assertTrue((Integer) result[2] < 200);
        assertTrue((Integer) result[3] > (Integer) result[2]);
    }
}
