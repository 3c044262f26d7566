package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hover listener of a map panel's button: the hand cursor over the view while the mouse is on the button. */
class ButtonHandler1 extends MouseAdapter {
	private final MapPanel owner;

	ButtonHandler1(MapPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.showWaitCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.resetState();
	}
}
