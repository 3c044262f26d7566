package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the settings dialog's cache folder field: the dialog changed and the folder must be checked before it is saved. */
class CacheDirKeyListener extends KeyAdapter {

	private final SettingsDialog owner;

	CacheDirKeyListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.requireCacheDir = true;
		owner.markChanged();
	}
}
