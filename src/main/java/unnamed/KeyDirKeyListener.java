package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the settings dialog's display name field: the dialog changed. */
class KeyDirKeyListener extends KeyAdapter {

	private final SettingsDialog owner;

	KeyDirKeyListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.markChanged();
	}
}
