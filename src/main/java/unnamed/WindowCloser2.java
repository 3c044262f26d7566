package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the settings dialog's window asks the dialog to close (it keeps open changes it cannot save). */
class WindowCloser2 extends WindowAdapter {

	private final SettingsDialog owner;

	WindowCloser2(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.requestClose();
	}
}
