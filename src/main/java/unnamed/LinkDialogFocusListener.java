package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Routes key events to a {@link LinkDialog} while it has the focus. */
class LinkDialogFocusListener implements WindowFocusListener {
	final LinkDialog owner;

	LinkDialogFocusListener(LinkDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		if (AppContext4.getKeyHandlerRegistry() != null) {
			AppContext4.getKeyHandlerRegistry().register(owner);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		if (AppContext4.getKeyHandlerRegistry() != null) {
			AppContext4.getKeyHandlerRegistry().unregister(owner);
		}
	}
}
