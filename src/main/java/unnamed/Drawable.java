package unnamed;

import geometry.Point2;

import java.awt.Graphics2D;
import java.util.Calendar;

/** Something drawn in rows of the Gantt view: laid out from a top position, it paints (or hit-tests) its labels and rows. */
public interface Drawable {
	boolean arrange(int top);

	boolean paintLabels(boolean draw, Point2 t, Graphics2D g2d, Calendar c, Context3 sd, EventHolder la, int w);

	boolean paintRows(boolean draw, Point2 t, Graphics2D g2d, Calendar c, Context3 sd, EventHolder la, int w);
}
