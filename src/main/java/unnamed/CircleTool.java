package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/** Circle annotation: first click is the centre, second a point on the rim. */
class CircleTool extends Tool {
	CircleTool(AnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	ToolType getToolType() {
		return ToolType.CIRCLES;
	}

	@Override
	Shape shape(Point2D a, Point2D b) {
		double r = a.distance(b);
		return new Ellipse2D.Double(a.getX() - r, a.getY() - r, 2 * r, 2 * r);
	}
}
