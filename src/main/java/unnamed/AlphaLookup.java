package unnamed;

import java.awt.image.BufferedImage;

/** Reads ids stored in the alpha channel of an image. */
public class AlphaLookup {

	/** The id at pixel (x, y): its alpha value. */
	public static int lookup(BufferedImage image, int x, int y) {
		return image.getRGB(Math.min(x, image.getWidth() - 1), Math.min(y, image.getHeight() - 1)) >>> 24;
	}
}
