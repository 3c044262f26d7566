package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Passes the mouse events of a table to its owner (a schedule editor, a path picker). */
class TableMouseListener implements MouseListener {
	final MouseListener owner;

	TableMouseListener(MouseListener owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		owner.mouseReleased(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.mouseExited(e);
	}
}
