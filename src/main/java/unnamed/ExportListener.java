package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The export button of a property panel: writes the description of the object's panel to the log. */
class ExportListener implements ActionListener {
	final ObjectPropertyBuilder owner;
	private final String command;
	private final Accelerator target;

	ExportListener(ObjectPropertyBuilder owner, String command, Accelerator target) {
		this.owner = owner;
		this.command = command;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Log.logger.info(command + owner.describe(target));
	}
}
