/*
 * Snapshots a Graphics2D's font and font render context at construction, so later font changes on
 * that object don't affect measurements; both the width and the height come from the font's
 * logical string bounds.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Measures strings with the font and render context of a graphics object.
 */

public class TextMetrics {

	private Font font;
	private FontRenderContext renderContext;

	public TextMetrics(Graphics2D g2d) {
		font = g2d.getFont();
		renderContext = g2d.getFontRenderContext();
	}

	private Rectangle2D stringBounds(String str) {
		return font.getStringBounds(str, renderContext);
	}

	public double textWidth(String str) {
		return stringBounds(str).getWidth();
	}

	public double textHeight(String str) {
		return stringBounds(str).getHeight();
	}
}
