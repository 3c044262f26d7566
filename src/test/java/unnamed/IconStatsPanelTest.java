package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The render/culling debug panel lists its settings (with the histogram tool) and applies them. */
class IconStatsPanelTest {

    @Test
    void listsItsSettingsAndAppliesTheCullingValues() {
        IconStatsPanel panel = new IconStatsPanel();
        assertTrue(Arrays.stream(panel.createSettings()).anyMatch(o -> o instanceof PanTool));

        assertTrue(panel.setValue(Setting2.OVERLAP, 0.25, false));
        assertTrue(panel.setValue(Setting2.BY_TAN, true, false));
        assertTrue(panel.setValue(Setting2.HISTO_SPIKES, 3.0, false));
        assertEquals(0.25, ((Number) panel.getValue(Setting2.OVERLAP)).doubleValue(), 1e-9);
        assertEquals(true, panel.getValue(Setting2.BY_TAN));
        assertEquals(1.0, panel.getValue(Setting2.HISTO_SPIKES)); // clamped
        assertTrue(((String) panel.getValue(Setting2.PERF)).startsWith("render "));
    }
}
