package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/** Base panel of a view component: commits its fields' edits and shows a view (image, 3D frustum). */
public class Component2 extends JPanel {

	private static final long serialVersionUID = 1L;

	/** What a component shows: an image of it and, for 3D views, the viewing frustum. */
	public interface View {
		BufferedImage getImage();

		/** The viewing frustum for {@code gl}; null when the view shows no 3D scene. */
		Frustum getFrustum(Account gl);
	}

	/** The component's view; a plain panel shows an image of itself and no 3D scene. */
	public View getView() {
		return new View() {
			@Override
			public BufferedImage getImage() {
				BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = image.createGraphics();
				try {
					paint(g);
				} finally {
					g.dispose();
				}
				return image;
			}

			@Override
			public Frustum getFrustum(Account gl) {
				return null;
			}
		};
	}

	/** Commits the pending edits of the formatted fields in this component. */
	public void commit() {
		commit(this);
	}

	private static void commit(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JFormattedTextField) {
				try {
					((JFormattedTextField) c).commitEdit();
				} catch (ParseException e) {
					Log.logger.debug(Log.describe(e));
				}
			} else if (c instanceof Container) {
				commit((Container) c);
			}
		}
	}
}
