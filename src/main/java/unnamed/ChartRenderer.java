package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** Draws 3D primitives of a view onto its 2D overlay. */
public final class ChartRenderer {
    private ChartRenderer() {
    }

    /**
     * Draws the segment between two world points, projected by the view, from colour c1 to colour c2, with the given
     * stroke and composite (when not null), with arrow heads of the given size at the flagged ends.
     */
    public static void drawSegment(double x1, double y1, double z1, double x2, double y2, double z2, boolean arrowStart,
            boolean arrowEnd, int arrowSize, boolean visible, boolean antialias, Color c1, Color c2, Object label,
            Stroke stroke, Object marker, Composite composite, Constraint view, Graphics2D g) {
        if (!visible) return;
        final Point2D a = view.project(x1, y1, z1), b = view.project(x2, y2, z2);
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (antialias) g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            if (stroke != null) g2.setStroke(stroke);
            if (composite != null) g2.setComposite(composite);
            g2.setPaint(new GradientPaint(a, c1, b, c2));
            g2.draw(new Line2D.Double(a, b));
            if (arrowEnd) drawArrowHead(g2, a, b, arrowSize);
            if (arrowStart) drawArrowHead(g2, b, a, arrowSize);
        } finally {
            g2.dispose();
        }
    }

    private static void drawArrowHead(Graphics2D g, Point2D from, Point2D to, int size) {
        final double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
        for (double side : new double[] { -0.5, 0.5 }) {
            g.draw(new Line2D.Double(to.getX(), to.getY(), to.getX() - size * Math.cos(angle + side), to.getY() - size * Math.sin(angle + side)));
        }
    }
}
