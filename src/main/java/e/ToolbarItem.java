package e;

import java.awt.Graphics2D;

/** An item of a toolbar drawn over a view: its size, how it paints itself and what a press on it does. */
public abstract class ToolbarItem {

	public abstract int getWidth();

	public abstract int getHeight();

	/** Paints the item with its top left corner at ({@code x}, {@code y}). */
	public abstract void paint(Graphics2D g, int x, int y);

	/** A press on the item at ({@code x}, {@code y}) of its own area, with the view's probe; true when the item took it. */
	public abstract boolean press(int x, int y, unnamed.Probe probe);
}
