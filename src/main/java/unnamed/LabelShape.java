package unnamed;

import java.awt.Graphics2D;

/** A text drawn over a view at a pixel position. */
public class LabelShape extends OverlayShape {

	private final String text;
	private final int x;
	private final int y;

	public LabelShape(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public String getText() {
		return text;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setColor(getColor());
		g.drawString(text, x, y);
	}
}
