package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Closes the notification center's hover popup when the mouse leaves the panel that holds its button. */
class HoverListener extends MouseAdapter {
	final NotificationCenter owner;

	HoverListener(NotificationCenter owner) {
		this.owner = owner;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (owner.popup != null)
			owner.popup.setVisible(false);
	}
}
