package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {
	private Image image = null;

	public int width = 32;
	public int height = 32;
	public int borderWidth = 3;

	private URL url;

	public URL getUrl() {
		return this.url;
	}

	/**
	 * Create a new panel showing the image at the given URL.
	 *
	 * @param url
	 *            The URL to be displayed.
	 */
	public ImagePanel2(URL url) {
		super();
		this.setOpaque(true);
		this.setUrl(url);
	}

	public void setUrl(URL url) {
		boolean keepImage = RuntimeFlags.isEnabled();
		this.url = url;
		if (this.url != null) {
			this.image = loadImage(url);
			if (!keepImage) {
				this.image = null;
			}
		} else {
			image = null;
		}
		this.repaint();
	}

	protected static Image loadImage(URL url) {
		// Check cache
		Image retval = imageCache.get(url);

		if (retval == null) {
			retval = Toolkit.getDefaultToolkit().createImage(url);
			imageCache.put(url, retval);
		}
		return retval;
	}

	/**
	 * Rendering callback method.
	 * <p>
	 * We render the background _if_ we currently are the opaque component, and then
	 * render the image, if one is loaded, over the top of the background.
	 * </p>
	 * 
	 * @param g
	 *            The graphics context that needs to be re-painted.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, this);
		}
	}

	/**
	 * Our local cache of images.
	 * <p>
	 * This is used to ensure that we track the loaded images.
	 * </p>
	 */
	private static final Map<URL, Image> imageCache = new HashMap<URL, Image>();
}
