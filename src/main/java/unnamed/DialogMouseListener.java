/*
 * A MouseListener held by a RecordListFrame. Of its five handlers only mousePressed has a body,
 * and that body calls the debug-mode check and reads the pointer position without acting on
 * either.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point2;

class DialogMouseListener implements MouseListener {

	final RecordListFrame owner;

	DialogMouseListener(RecordListFrame owner) {
		this.owner = owner;
	}

	public void mousePressed(MouseEvent mouseEvent) {

		RecordListFrame.isNotDebugMode();

		new Point2(mouseEvent.getX(), mouseEvent.getY());

		// no mouse button triggers an action here
	}

	public void mouseReleased(MouseEvent mouseEvent) {}
	public void mouseClicked(MouseEvent mouseEvent) {}
	public void mouseEntered(MouseEvent mouseEvent) {}
	public void mouseExited(MouseEvent mouseEvent) {}

}
