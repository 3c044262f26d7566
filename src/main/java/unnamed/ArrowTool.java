package unnamed;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/** Arrow annotation from the first click to the second, head at the second. */
class ArrowTool extends Tool {
	ArrowTool(AnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	ToolType getToolType() {
		return ToolType.ARROWS;
	}

	@Override
	Shape shape(Point2D a, Point2D b) {
		Path2D.Double path = new Path2D.Double(new Line2D.Double(a, b));
		double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
		double head = 4 * thickness + 6;
		for (double side : new double[] { -0.4, 0.4 }) {
			path.moveTo(b.getX(), b.getY());
			path.lineTo(b.getX() - head * Math.cos(angle + side), b.getY() - head * Math.sin(angle + side));
		}
		return path;
	}
}
