package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/** The filter panel: list in a scroll pane, combo and confirm button, fitted to a size. */
class FilterPanelTest {

    @Test
    void fitToSizeFixesThePanelSize() {
        FilterPanel panel = new FilterPanel();
        Dimension size = new Dimension(240, 320);
        assertSame(panel, panel.fitToSize(size));
        assertEquals(size, panel.getPreferredSize());
        assertEquals(size, panel.getMaximumSize());
        assertSame(panel.getListPanel(), panel.getScrollPane().getViewport().getView());
    }

    @Test
    void gapSizeFollowsTheLayoutFlag() {
        FilterPanel.setLayoutFlag(1);
        assertEquals(0, FilterPanel.getGapSize());
        FilterPanel.setLayoutFlag(0);
        assertEquals(50, FilterPanel.getGapSize());
    }
}
