package unnamed;

import java.awt.geom.Path2D;

/** The diamond that marks a zero-length task (a milestone date) in the Gantt view, {@code width} x {@code height} from the origin. */
public class HedgeShape extends Path2D.Double {
	private static final long serialVersionUID = 1L;

	final GanttTask task;

	public HedgeShape(GanttTask task, float width, float height) {
		this.task = task;
		moveTo(width / 2.0, 0);
		lineTo(width, height / 2.0);
		lineTo(width / 2.0, height);
		lineTo(0, height / 2.0);
		closePath();
	}
}
