package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;

import org.junit.jupiter.api.Test;

class ProgressPanelTest {

    @Test
    void startShowsThePartsAndTheCancelButtonSetsTheFlag() {
        ProgressPanel panel = new ProgressPanel();
        ProgressPanel.start(panel, "loading");
        assertTrue(panel.getCancelButton().isVisible());
        assertEquals("loading", panel.getLabel().getText());

        panel.updateProgress(30, 120);
        assertEquals(25, panel.getProgressBar().getValue());
        panel.propertyChange(new PropertyChangeEvent(this, "progress", 0, 60));
        assertEquals(60, panel.getProgressBar().getValue());

        assertFalse(ProgressPanel.isCancelled(panel));
        panel.getCancelButton().doClick();
        assertTrue(ProgressPanel.isCancelled(panel));
        ProgressPanel.start(panel, "again");
        assertFalse(panel.wasCancelled());
    }
}
