package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

class DockPanelTest {

    private static DockPanel newPanel() throws Exception {
        AppContext4.ensureInitialized();
        DockPanel[] panel = new DockPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new DockPanel(new AppHost(new Controller()), new bibliothek.util.Path("doc")));
        return panel[0];
    }

    @Test
    void offersTheAnnotateActionUnlessOnATouchScreenAndShowsOnFocus() throws Exception {
        DockPanel panel = newPanel();
        DockActionSource actions = panel.getLocalActionOffers();
        assertTrue(actions.getDockActionCount() > 0);
        assertEquals("Annotate", ((SimpleButtonAction) actions.getDockAction(0)).getText());
        assertTrue(panel.getCanvas() != null);

        EventRegistry.getRegistry().fireFocus(new DockEvent(new DockItem("page", null)));
        assertTrue(panel.isShown());
        assertTrue(panel.getContent().isReady());

        Feature.TOUCH_SCREEN.setEnabled(true);
        try {
            assertEquals(0, newPanel().getLocalActionOffers().getDockActionCount());
        } finally {
            Feature.TOUCH_SCREEN.setEnabled(false);
        }
        assertFalse(Feature.TOUCH_SCREEN.isEnabled());
    }
}
