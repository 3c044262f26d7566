package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Routes the key events to the folder check window while its frame has the focus. */
class FrameFocusListener implements WindowFocusListener {

	final MainWindow3 owner;

	FrameFocusListener(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		owner.getHost().addKeyHandler(owner);
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		owner.getHost().removeKeyHandler(owner);
	}
}
