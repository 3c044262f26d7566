package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Rectangle annotation spanned by two corner clicks. */
class RectangleTool extends Tool {
	RectangleTool(AnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	ToolType getToolType() {
		return ToolType.RECTANGLES;
	}

	@Override
	Shape shape(Point2D a, Point2D b) {
		Rectangle2D.Double r = new Rectangle2D.Double();
		r.setFrameFromDiagonal(a, b);
		return r;
	}
}
