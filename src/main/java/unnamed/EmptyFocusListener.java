/*
 * Window focus listener tied to a FileSaveDialog; both handlers do nothing when focus changes.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class EmptyFocusListener implements WindowFocusListener {
	
	final FileSaveDialog owner;
	
	EmptyFocusListener(FileSaveDialog fileSaveDialog) {
		owner = fileSaveDialog;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
	
}
