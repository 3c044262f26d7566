/*
 * Component listener for an AboutDialog that centres the dialog over its owner each time it is
 * shown; hiding it does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FrameVisibilityAdapter extends ComponentAdapter {
	FrameVisibilityAdapter(final AboutDialog aboutDialog) {
		super();
		dialog = aboutDialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Centring on every show keeps the dialog over the owner even after the owner has moved.
		dialog.setLocationRelativeTo(dialog.owner);

	}

	@Override
	public void componentHidden(ComponentEvent componentevent) {
	}
	final AboutDialog dialog;
}
