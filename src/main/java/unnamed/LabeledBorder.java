package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** A border around a panel with a component (a label) set into its top edge as its title. */
public class LabeledBorder implements Border {

	private final JComponent label;
	private final Container container;
	private final Border border;

	public LabeledBorder(JComponent label, Container container, Border border) {
		this.label = label;
		this.container = container;
		this.border = border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = label.getPreferredSize();
		border.paintBorder(c, g, x, y + size.height / 2, width, height - size.height / 2);
		SwingUtilities.paintComponent(g, label, container, new Rectangle(x + 5, y, size.width, size.height));
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		return new Insets(Math.max(insets.top, label.getPreferredSize().height), insets.left, insets.bottom, insets.right);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
