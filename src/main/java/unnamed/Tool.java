package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/** An annotation of the annotation editor, placed by two clicks (start, end) in image coordinates. */
abstract class Tool implements InteractiveWidget {
	protected final AnnotationDialog dialog;
	protected Point2D start;
	protected Point2D end;
	protected Point2D mouse;
	protected boolean finished;
	protected int thickness;
	protected int fontSize;
	protected Color strokeColor;
	protected Color fillColor;

	Tool(AnnotationDialog dialog) {
		this.dialog = dialog;
		refresh();
	}

	abstract ToolType getToolType();

	/** The outline from a to b. */
	abstract Shape shape(Point2D a, Point2D b);

	ToolType getKind() {
		return getToolType();
	}

	boolean isFinished() {
		return finished;
	}

	boolean isSelectable() {
		return finished;
	}

	int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	/** Takes the editor's current style. */
	void refresh() {
		thickness = dialog.getThickness();
		fontSize = dialog.getFontSize();
		strokeColor = dialog.getStrokeColor();
		fillColor = dialog.getFillColor();
	}

	/** Shows this annotation's style in the editor. */
	void activate() {
		dialog.setThickness(thickness);
		dialog.setFontSize(fontSize);
		dialog.setStrokeColor(strokeColor);
		dialog.setFillColor(fillColor);
	}

	boolean isHovered() {
		Shape s = currentShape();
		return s != null && mouse != null
				&& (s.contains(mouse) || new BasicStroke(thickness + 6f).createStrokedShape(s).contains(mouse));
	}

	@Override
	public void setMousePoint(Point2D point) {
		mouse = point;
	}

	@Override
	public void clickedAt(Point2D point) {
		if (start == null) {
			start = point;
		} else if (!finished) {
			end = point;
			finished = true;
		}
	}

	private Shape currentShape() {
		Point2D b = finished ? end : mouse;
		return start == null || b == null ? null : shape(start, b);
	}

	void draw(Graphics g, AffineTransform transform, boolean highlighted) {
		Shape s = currentShape();
		if (s == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.transform(transform);
		if (getToolType().usesFillColor() && fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(s);
		}
		g2.setColor(highlighted ? strokeColor.brighter() : strokeColor);
		g2.setStroke(new BasicStroke(highlighted ? thickness + 2 : thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.draw(s);
		g2.dispose();
	}
}
