/*
 * Marks the ImportDialog's controller active while the dialog's window has focus, and inactive
 * once focus leaves it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusForwarder implements WindowFocusListener {
	
	final ImportDialog owner;
	
	FocusForwarder(ImportDialog dlg) {
		owner = dlg;
	}
	
	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.controller.setActive(true);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.controller.setActive(false);
	}
	
}
