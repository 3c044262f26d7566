package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

/** A 2D shape drawn over a view, in its colour. */
public abstract class OverlayShape {

	private Color color = Color.BLACK;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Draws the shape with {@code g}. */
	public abstract void paint(Graphics2D g);
}
