package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** Text annotation: a click places it, typed keys edit it, Enter or another click ends it. */
class TextTool extends Tool {
	private final StringBuilder text = new StringBuilder();
	private int maxWidth;

	TextTool(AnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	ToolType getToolType() {
		return ToolType.TEXTS;
	}

	@Override
	int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	/** Places a finished text at the given point with the given text and background colours. */
	void setText(String value, Point2D from, Color foreground, Color background) {
		text.setLength(0);
		text.append(value);
		start = from;
		strokeColor = foreground;
		fillColor = background;
		finished = true;
	}

	/** Wraps lines wider than the given width (0: no wrapping). */
	void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	@Override
	public void clickedAt(Point2D point) {
		if (start == null || text.length() == 0) {
			start = point;
		} else {
			finished = true;
		}
	}

	/** Edits the text being typed; returns whether the key was used. */
	boolean handleKey(KeyEvent event) {
		if (start == null || finished) {
			return false;
		}
		char c = event.getKeyChar();
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			finished = text.length() > 0;
		} else if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
		} else if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c)) {
			text.append(c);
		} else {
			return false;
		}
		return true;
	}

	private List<String> lines(FontMetrics metrics) {
		List<String> lines = new ArrayList<>();
		for (String paragraph : text.toString().split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ", -1)) {
				if (maxWidth > 0 && line.length() > 0 && metrics.stringWidth(line + " " + word) > maxWidth) {
					lines.add(line.toString());
					line.setLength(0);
				} else if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}
			lines.add(line.toString());
		}
		return lines;
	}

	private FontMetrics metrics() {
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		FontMetrics metrics = g.getFontMetrics(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
		g.dispose();
		return metrics;
	}

	@Override
	Shape shape(Point2D a, Point2D b) {
		FontMetrics metrics = metrics();
		List<String> lines = lines(metrics);
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, metrics.stringWidth(line));
		}
		return new Rectangle2D.Double(a.getX(), a.getY(), Math.max(width, fontSize / 2), lines.size() * metrics.getHeight());
	}

	@Override
	boolean isHovered() {
		return start != null && mouse != null && shape(start, start).contains(mouse);
	}

	@Override
	void draw(Graphics g, AffineTransform transform, boolean highlighted) {
		if (start == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.transform(transform);
		g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
		FontMetrics metrics = g2.getFontMetrics();
		Shape box = shape(start, start);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(box);
		}
		g2.setColor(strokeColor);
		if (highlighted || !finished) {
			g2.draw(box);
		}
		double y = start.getY() + metrics.getAscent();
		for (String line : lines(metrics)) {
			g2.drawString(line, (float) start.getX(), (float) y);
			y += metrics.getHeight();
		}
		g2.dispose();
	}
}
