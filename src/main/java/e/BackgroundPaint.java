package e;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/** The paint behind a toolbar: a colour that can be changed after the paint is handed out (clear until set). */
public class BackgroundPaint implements Paint {

	private Color color = new Color(0, 0, 0, 0);

	public Color getColor() {
		return color;
	}

	void setColor(Color color) {
		this.color = color;
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform,
			RenderingHints hints) {
		return color.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency() {
		return color.getTransparency();
	}
}
