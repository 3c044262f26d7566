package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** A border whose title is a component painted over its top edge. */
public class ComponentTitledBorder implements Border {
    private static final int OFFSET = 5;
    private final Component title;
    private final Border border;

    public ComponentTitledBorder(Component title, JComponent container, Border border) {
        this.title = title;
        this.border = border;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Dimension size = title.getPreferredSize();
        int shift = (size.height - border.getBorderInsets(c).top) / 2;
        border.paintBorder(c, g, x, y + Math.max(shift, 0), width, height - Math.max(shift, 0));
        SwingUtilities.paintComponent(g, title, (Container) c, x + OFFSET, y, size.width, size.height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets insets = border.getBorderInsets(c);
        insets.top = Math.max(insets.top, title.getPreferredSize().height);
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
