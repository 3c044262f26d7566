package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a vector conversion dialog's window commits its edits as unfinished. */
class CloseListener extends WindowAdapter {

	final VectorConversionDialog owner;

	CloseListener(VectorConversionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		owner.cancelAndClose();
	}
}
