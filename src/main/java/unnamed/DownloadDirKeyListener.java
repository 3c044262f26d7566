package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the settings dialog's download folder field: the dialog changed and the folder must be checked before it is saved. */
class DownloadDirKeyListener extends KeyAdapter {

	private final SettingsDialog owner;

	DownloadDirKeyListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.requireDownloadDir = true;
		owner.markChanged();
	}
}
