package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Cancels the file save dialog when its window is closed. */
class WindowCloseListener2 extends WindowAdapter {

	final FileSaveDialog owner;

	WindowCloseListener2(FileSaveDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.cancel();
	}
}
