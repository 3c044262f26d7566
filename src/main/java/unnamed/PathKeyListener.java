package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Updates the import button of a file import dialog as its path field is typed in. */
class PathKeyListener extends KeyAdapter {

	final FileImportDialog owner;

	PathKeyListener(FileImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		owner.updateImportButton();
	}
}
