package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Forwards mouse events of a {@link LinkDialog}'s table to the dialog. */
class LinkTableMouseListener implements MouseListener {
	final LinkDialog owner;

	LinkTableMouseListener(LinkDialog owner) {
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
