package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Starts and ends the dragging of the undecorated splash window: keeps where the mouse was pressed. */
class FrameMouseListener extends MouseAdapter {

	private final SplashFrame2 frame;

	FrameMouseListener(SplashFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		SplashFrame2.dragPoint = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		SplashFrame2.dragPoint = null;
		frame.repaint();
	}
}
