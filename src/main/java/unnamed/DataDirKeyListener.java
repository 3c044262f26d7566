package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the settings dialog's data folder field: the dialog changed and the folder must be checked before it is saved. */
class DataDirKeyListener extends KeyAdapter {

	private final SettingsDialog owner;

	DataDirKeyListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.requireDataDir = true;
		owner.markChanged();
	}
}
