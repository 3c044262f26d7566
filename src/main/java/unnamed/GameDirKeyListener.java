package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the settings dialog's work folder field: the dialog changed. */
class GameDirKeyListener extends KeyAdapter {

	private final SettingsDialog owner;

	GameDirKeyListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.markChanged();
	}
}
