package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the import dialog the way its Esc key does when its window is closed. */
class DialogCloseListener extends WindowAdapter {

	final ImportDialog owner;

	DialogCloseListener(ImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.close();
	}
}
