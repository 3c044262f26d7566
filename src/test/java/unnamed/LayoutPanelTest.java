package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** The layout panel's toolbar: three split buttons and a trailing button, sized by the toolbar's height. */
class LayoutPanelTest {

	@Test
	void holdsThreeSplitButtonsAndATrailingButton() {
		LayoutPanel panel = new LayoutPanel(new AppHost(new Controller()), 32);
		List<Integer> itemCounts = new ArrayList<>();
		for (Component c : panel.getComponents()) {
			if (c instanceof SplitButtonPanel split) {
				itemCounts.add(split.items.size());
				assertEquals(new Dimension(56, 40), split.getMaximumSize());
			}
		}
		assertEquals(List.of(6, 3, 3), itemCounts);
		Component last = panel.getComponent(panel.getComponentCount() - 1);
		assertEquals(JButton.class, last.getClass());
		assertEquals(new Dimension(32, 32), last.getPreferredSize());
	}
}
