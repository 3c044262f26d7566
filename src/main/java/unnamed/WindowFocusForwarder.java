package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * When the window focus changes,
 * mark the controller active
 * and clear the panel selection
 */
class WindowFocusForwarder implements WindowFocusListener {
	final CommandFrame frame;

	WindowFocusForwarder(CommandFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		frame.handler.getController().setActive(true);
		frame.handler.getController().getPanelRegistry().setSelection(null);
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		frame.handler.getController().setActive(true);
		frame.handler.getController().getPanelRegistry().setSelection(null);
	}

}
