package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/** Loads SVG icons: rasterised by Batik to the icon size, optionally on a coloured background. */
public final class SvgIconLoader {

	private SvgIconLoader() {
	}

	/** The SVG at {@code url} as a {@code size} x {@code size} icon; null when it cannot be rendered. */
	public static ImageIcon loadIcon(URL url, int size, Color color) {
		BufferedImage image = ImageLoader.renderUrl(url, size, size, color, null);
		return image == null ? null : new ImageIcon(image);
	}
}
