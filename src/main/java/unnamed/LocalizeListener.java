package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to the localize button of a property panel and logs its command. */
class LocalizeListener implements ActionListener {
	final ObjectPropertyBuilder owner;
	private final String command;

	LocalizeListener(ObjectPropertyBuilder owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Log.logger.debug(command + e.getActionCommand());
	}
}
