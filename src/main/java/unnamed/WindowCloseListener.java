package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Cancels a licence dialog (connection or edition choice) when its window is closed. */
class WindowCloseListener extends WindowAdapter {

	private final Runnable cancel;

	WindowCloseListener(ConnectionDialog owner) {
		this.cancel = owner::cancel;
	}

	/** For the edition dialog, which keeps {@code defaultMode} when cancelled. */
	WindowCloseListener(EdfSelectionDialog owner, EdfMode defaultMode) {
		this.cancel = owner::cancel;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		cancel.run();
	}
}
