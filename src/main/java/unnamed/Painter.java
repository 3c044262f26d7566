package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.Icon;

import geometry.Point2;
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

    /**
     * Draws, when {@code draw}, a {@code width} x {@code height} box at {@code origin} as {@link #drawRect} does, with
     * {@code composite} (or {@code edgeComposite} when it is given instead); true when {@code point} lies in the box.
     */
    public static boolean drawShape(boolean draw, Point2 point, Graphics2D g, Vector2 origin, int width, int height,
            Fill fill, Color fillColor, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite composite,
            Composite edgeComposite) {
        if (draw)
            drawRect(g, origin, width, height, fill, edgeColor, fillColor, stroke, edgeStroke,
                    composite != null ? composite : edgeComposite, null);
        return point != null && new Rectangle2D.Double(origin.x, origin.y, width, height).contains(point.x, point.y);
    }

    /**
     * Draws a square marker of {@code size} pixels where {@code location} is seen in {@code view}: filled with
     * {@code fill} when {@code filled}, edged with {@code line} when {@code outlined}.
     */
    public static void drawMarker(geometry.Point3 location, int size, Node5 view, Graphics2D g, Color fill, Color line,
            boolean filled, boolean outlined, Composite composite) {
        Vector2 p = view.toScreen(new Location(location));
        if (p == null)
            return;
        drawShape(g, new Rectangle2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size), line, null, fill, outlined,
                filled, composite);
    }

    /** Draws a handle: a marker of {@code size} pixels in {@code color} at {@code location}, with {@code label} beside it when given. */
    public static void drawHandle(geometry.Point3 location, String label, int size, Color color, Node5 view, Graphics2D g) {
        if (location == null)
            return;
        drawMarker(location, size, view, g, color, Color.DARK_GRAY, true, true, null);
        if (label != null)
            drawLabel(location, label, false, false, null, color, size, 0, 0, null, view, g, true);
    }

    /**
     * Draws {@code text} where {@code location} is seen in {@code view}, moved by (dx, dy) pixels and centred on it
     * when {@code centered}; on {@code background} (when given) with a {@code padding} margin, edged when
     * {@code framed}; in {@code font} and {@code color} (the graphics' own when null).
     */
    public static void drawLabel(geometry.Point3 location, String text, boolean centered, boolean framed, Font font,
            Color color, int dx, int dy, int padding, Color background, Node5 view, Graphics2D g, boolean antialias) {
        Vector2 p = view.toScreen(new Location(location));
        if (p == null || text == null)
            return;
        Graphics2D g2 = (Graphics2D) g.create();
        if (antialias)
            g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (font != null)
            g2.setFont(font);
        java.awt.FontMetrics metrics = g2.getFontMetrics();
        double w = metrics.stringWidth(text), h = metrics.getAscent();
        double x = p.x + dx - (centered ? w / 2.0 : 0.0), y = p.y + dy + (centered ? h / 2.0 : 0.0);
        Rectangle2D box = new Rectangle2D.Double(x - padding, y - h - padding, w + 2 * padding, h + 2 * padding);
        if (background != null) {
            g2.setColor(background);
            g2.fill(box);
        }
        if (color != null)
            g2.setColor(color);
        if (framed)
            g2.draw(box);
        g2.drawString(text, (float) x, (float) y);
        g2.dispose();
    }

    /** The coordinates of {@code location} (mapped by {@code transform} when given), in feet when {@code options} say imperial units, else metres. */
    public static String formatLocation(geometry.Point3 location, geometry.Transform transform, FormatOptions options) {
        geometry.Point3 p = new geometry.Point3(location);
        if (transform != null)
            transform.transform(p);
        double scale = FormatOptions.imperial ? 1.0 / 0.3048 : 1.0;
        return String.format(java.util.Locale.ROOT, "%.3f, %.3f, %.3f", p.x * scale, p.y * scale, p.z * scale);
    }

    /** Draws {@code shape}: its outline in {@code lineColor} with {@code stroke} when {@code outline}, filled with {@code fillColor} when {@code filled}. */
    public static void drawShape(Graphics2D g, java.awt.Shape shape, Color lineColor, Stroke stroke, Color fillColor,
            boolean outline, boolean filled, Composite composite) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (composite != null)
            g2.setComposite(composite);
        if (filled) {
            g2.setColor(fillColor);
            g2.fill(shape);
        }
        if (outline) {
            g2.setColor(lineColor);
            if (stroke != null)
                g2.setStroke(stroke);
            g2.draw(shape);
        }
        g2.dispose();
    }

    /** As {@link #drawShape}, the box filled with {@code paint} (a pattern) instead of a colour. */
    public static boolean drawShapePaint(boolean draw, Point2 point, Graphics2D g, Vector2 origin, int width,
            int height, Fill fill, Color edgeColor, TexturePaint paint, Stroke stroke, Stroke edgeStroke,
            Composite composite, Composite edgeComposite) {
        Rectangle2D rect = new Rectangle2D.Double(origin.x, origin.y, width, height);
        if (draw) {
            Graphics2D g2 = (Graphics2D) g.create();
            Composite c = composite != null ? composite : edgeComposite;
            if (c != null)
                g2.setComposite(c);
            g2.setPaint(paint);
            g2.fill(rect);
            if (fill == Fill.FILLED_AND_HEDGE) {
                g2.setComposite(AlphaComposite.SrcOver);
                g2.setColor(edgeColor);
                Stroke edge = edgeStroke != null ? edgeStroke : stroke;
                if (edge != null)
                    g2.setStroke(edge);
                g2.draw(rect);
            }
            g2.dispose();
        }
        return point != null && rect.contains(point.x, point.y);
    }

    /** The height of {@code text} in {@code font} as {@code g} draws it. */
    public static float measureText(Graphics2D g, String text, Font font) {
        if (text == null || text.isEmpty())
            return 0f;
        TextLayout layout = new TextLayout(text, font, g.getFontRenderContext());
        return layout.getAscent() + layout.getDescent();
    }

    /** The image at {@code url} scaled to {@code size} x {@code size} pixels, or null when there is none. */
    public static Icon createIcon(URL url, int size) {
        if (url == null)
            return null;
        return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    private java.util.List<SpatialIndexBase> models;
    private java.util.List<Element2> filters;
    private java.util.function.Supplier<Factory> plotters;

    /** A painter of the points of {@code models} that every element of {@code filters} keeps, plotted by what {@code plotters} makes. */
    public Painter(java.util.List<SpatialIndexBase> models, java.util.List<Element2> filters, java.util.function.Supplier<Factory> plotters) {
        this.models = models;
        this.filters = filters;
        this.plotters = plotters;
    }

    /**
     * Paints the points into {@code renderer} ({@code clear}: emptied first), shaded over {@code halfDepth} (0: by the
     * renderer's own flag alone); {@code async}: in the background, then {@code done} (null: nothing) runs.
     */
    public void render(Renderer renderer, double halfDepth, boolean clear, boolean async, Runnable done) {
        Runnable paint = () -> {
            if (clear)
                renderer.clear();
            java.util.function.Predicate<Candidate> keep = c -> true;
            for (Element2 filter : filters)
                keep = keep.and(filter.getFilter());
            for (SpatialIndexBase model : models) {
                Geometry3 tree = model == null ? null : model.getLegacyTree();
                if (tree == null || tree.getRoot() == null)
                    continue;
                Factory plotter = plotters.get();
                java.util.function.Predicate<Candidate> filter = keep;
                tree.getRoot().visit(TraversalOrder.DEPTH_FIRST, node -> {
                    plotter.plot(renderer, node, tree.isColoured(), filter, halfDepth);
                    return true;
                });
            }
            if (done != null)
                done.run();
        };
        if (async)
            new Thread(paint).start();
        else
            paint.run();
    }

    /** Draws the line from {@code a} to {@code b} as seen in {@code view}, {@code width} pixels wide, in {@code color}. */
    public static void drawLine(geometry.Point3 a, geometry.Point3 b, double width, Color color, Node5 view, Graphics2D g) {
        Vector2 p = view.toScreen(new Location(a)), q = view.toScreen(new Location(b));
        if (p != null && q != null)
            drawLine(g, p, q, color, new BasicStroke((float) width), null);
    }

    /** Draws a large marker where {@code point} is seen in {@code view}: filled with {@code fill}, edged with {@code line}. */
    public static void drawHighlight(geometry.Point32 point, Composite composite, Color fill, Color line, Node5 view, Graphics2D g) {
        drawMarker(new geometry.Point3(point), 12, view, g, fill, line, true, true, composite);
    }
}
