package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Draws markers, lines and labels of the views; holds the counters that callers read as a flag (an opaque guard). */
public class Painter {
    private static Counter[] counters = new Counter[0];

    public static Counter[] getCounters() {
        return counters;
    }

    /** Draws a line from {@code from} to {@code to} in {@code color} with {@code stroke}, through {@code transform} if given. */
    public static void drawLine(Graphics2D g, Vector2 from, Vector2 to, Color color, Stroke stroke, AffineTransform transform) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (transform != null)
            g2.transform(transform);
        g2.setColor(color);
        if (stroke != null)
            g2.setStroke(stroke);
        g2.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
        g2.dispose();
    }

    /**
     * Draws a {@code width} x {@code height} rectangle at {@code origin}: filled in {@code lineColor} with
     * {@code composite}; for {@link Fill#FILLED_AND_HEDGE} its edge too, in {@code borderColor} with
     * {@code borderStroke} (else {@code lineStroke}); through {@code transform} if given.
     */
    public static void drawRect(Graphics2D g, Vector2 origin, int width, int height, Fill fill, Color borderColor,
            Color lineColor, Stroke borderStroke, Stroke lineStroke, Composite composite, AffineTransform transform) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (transform != null)
            g2.transform(transform);
        Rectangle2D rect = new Rectangle2D.Double(origin.x, origin.y, width, height);
        if (composite != null)
            g2.setComposite(composite);
        g2.setColor(lineColor);
        g2.fill(rect);
        if (fill == Fill.FILLED_AND_HEDGE) {
            g2.setComposite(AlphaComposite.SrcOver);
            g2.setColor(borderColor);
            Stroke edge = borderStroke != null ? borderStroke : lineStroke;
            if (edge != null)
                g2.setStroke(edge);
            g2.draw(rect);
        }
        g2.dispose();
    }

    /**
     * Draws {@code text} at {@code position} (its left end, or its middle when {@code centered}; the text's height
     * raised by {@code anchor} of itself above the baseline): filled in {@code color}, outlined in {@code outline}
     * with a stroke {@code outlineWidth} wide; through {@code transform}.
     */
    public static void drawText(Graphics2D g, String text, Vector2 position, Font font, boolean centered, Color color,
            Color outline, float outlineWidth, float anchor, AffineTransform transform) {
        if (text == null || text.isEmpty())
            return;
        Graphics2D g2 = (Graphics2D) g.create();
        if (transform != null)
            g2.transform(transform);
        TextLayout layout = new TextLayout(text, font, g2.getFontRenderContext());
        double x = position.x - (centered ? layout.getAdvance() / 2 : 0);
        double y = position.y + anchor * (layout.getAscent() - layout.getDescent());
        java.awt.Shape glyphs = layout.getOutline(AffineTransform.getTranslateInstance(x, y));
        g2.setColor(outline);
        g2.setStroke(new BasicStroke(outlineWidth));
        g2.draw(glyphs);
        g2.setColor(color);
        g2.fill(glyphs);
        g2.dispose();
    }

    /** The image at {@code url} scaled to {@code size} x {@code size} pixels, or null when there is none. */
    public static Icon createIcon(URL url, int size) {
        if (url == null)
            return null;
        return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }
}
