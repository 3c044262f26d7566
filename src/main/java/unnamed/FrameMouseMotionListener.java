package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves the undecorated splash window with the mouse dragged from where it was pressed. */
class FrameMouseMotionListener extends MouseMotionAdapter {

	private final SplashFrame2 frame;

	FrameMouseMotionListener(SplashFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point start = SplashFrame2.dragPoint;
		if (start == null)
			return;
		Point location = frame.getLocation();
		frame.setLocation(location.x + e.getX() - start.x, location.y + e.getY() - start.y);
	}
}
