package unnamed;

import java.awt.geom.Point2D;

/** An annotation that follows the mouse and takes clicks, in image coordinates. */
interface InteractiveWidget {
	void setMousePoint(Point2D point);

	void clickedAt(Point2D point);
}
