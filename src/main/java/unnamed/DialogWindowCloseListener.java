package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Asks the language dialog to confirm closing when its window is closed. */
class DialogWindowCloseListener extends WindowAdapter {

	final LanguageDialog owner;

	DialogWindowCloseListener(LanguageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.confirmClose();
	}
}
