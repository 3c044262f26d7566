package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Remembers the colour preset the user chose in the debug tab; null until the user chooses. */
class ToolsOwnerListener implements ItemListener {

	final AppSession owner;
	Boolean active;

	ToolsOwnerListener(AppSession owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		active = e.getStateChange() == ItemEvent.SELECTED;
	}
}
