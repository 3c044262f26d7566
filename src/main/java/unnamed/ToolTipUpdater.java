package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Responds to a state change by refreshing the tooltip of the panel's sync button.
 */
class ToolTipUpdater implements ChangeListener {

	final AppContext2 panel;

	ToolTipUpdater(final AppContext2 panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		this.panel.syncButton.setToolTipText(this.panel.buildStatusText());
	}
}
