package unnamed;

import geometry.AngularPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.Map;

/** Draws lines and labels onto images, in pixel coordinates. */
public final class DrawingUtil {

	private DrawingUtil() {
	}

	public static void drawLine(Graphics2D g, AngularPoint from, AngularPoint to, Color color, Stroke stroke,
			AffineTransform transform) {
		Painter.drawLine(g, new Vector2(from.x, from.y), new Vector2(to.x, to.y), color, stroke, transform);
	}

	/**
	 * Draws {@code text} at (x, y) moved by (dx, dy), centred or not, on a {@code background} box (when framed) with
	 * {@code padding} pixels around it, in the font of {@code fontAttributes} and {@code foreground}.
	 */
	public static void drawLabel(double x, double y, String text, boolean centered, boolean framed, Color background,
			Color foreground, int dx, int dy, int padding, Map<TextAttribute, ?> fontAttributes, Graphics2D g,
			boolean antialias) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (antialias)
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(new Font(fontAttributes));
		FontMetrics fm = g2.getFontMetrics();
		int w = fm.stringWidth(text), h = fm.getAscent();
		int left = (int) Math.round(x) + dx - (centered ? w / 2 : 0), base = (int) Math.round(y) + dy + (centered ? h / 2 : 0);
		if (framed) {
			g2.setColor(background);
			g2.fillRect(left - padding, base - h - padding, w + 2 * padding, h + 2 * padding);
		}
		g2.setColor(foreground);
		g2.drawString(text, left, base);
		g2.dispose();
	}
}
