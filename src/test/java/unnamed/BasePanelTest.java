package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class BasePanelTest {

	static class CountingPanel extends BasePanel {
		private static final long serialVersionUID = 1L;
		int refreshes;

		CountingPanel() {
			super(null);
		}

		@Override
		public void refresh() {
			refreshes++;
		}
	}

	@Test
	void refreshesOnlyForEventsAboutItsCurrentItem() {
		CountingPanel panel = new CountingPanel();
		Item2 item = new Item2("a", "scan");
		panel.setCurrent(item);
		panel.onItemChanged(item);
		panel.onItemChanged(new Item2("b", "scan"));
		panel.onSelectionChanged(new SelectionEvent(item, true));
		panel.onSelectionChanged(new SelectionEvent(item, false));
		panel.onStateChanged(new StateEvent(() -> item));
		assertEquals(3, panel.refreshes);

		panel.setSuspended(true);
		panel.onItemChanged(item);
		assertEquals(3, panel.refreshes);
	}

	@Test
	void emptyPanelShowsItsMessageInRed() {
		Component error = ((Container) BasePanel.createEmptyPanel().getComponent(0)).getComponent(0);
		assertEquals(Color.red, ((JLabel) error).getForeground());
	}
}
