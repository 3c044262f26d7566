package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** Panel that shows an image scaled to fit and centred, or a placeholder text when there is no image. */
public class BaseCanvas extends JPanel implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 1L;
	private BufferedImage image;
	private final String placeholder;
	private static String[] flags = new String[0];

	/** Guard of the property-tree loops (non-null: the safe value). */
	public static String[] getFlags() {
		return flags;
	}

	public BaseCanvas(BufferedImage image, String name, String placeholder) {
		this.image = image;
		this.placeholder = placeholder;
		setName(name);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	private final java.util.List<Camera> layers = new java.util.ArrayList<>();

	/** A canvas as above, on a {@code background} ground. */
	public BaseCanvas(BufferedImage image, String name, String placeholder, java.awt.Color background) {
		this(image, name, placeholder);
		setBackground(background);
	}

	/** Puts the camera {@code layer} on the image at {@code index} (last when beyond the layers): its position is marked ({@code repaint}: at once). */
	public void setContent(int index, Camera layer, boolean repaint) {
		if (index < layers.size())
			layers.set(index, layer);
		else
			layers.add(layer);
		if (repaint)
			repaint();
	}

	/** The cameras on the image. */
	public java.util.List<Camera> getContent() {
		return layers;
	}

	/** Takes the cameras off the image. */
	public void clear() {
		layers.clear();
		repaint();
	}

	/** Shows {@code image} (null: the placeholder). */
	public void setImage(BufferedImage image) {
		this.image = image;
		revalidate();
		repaint();
	}

	/** Maps image pixels to this panel's pixels. */
	public AffineTransform getViewTransform() {
		Insets in = getInsets();
		if (image == null) {
			return AffineTransform.getTranslateInstance(in.left, in.top);
		}
		double w = getWidth() - in.left - in.right;
		double h = getHeight() - in.top - in.bottom;
		double scale = Math.min(w / image.getWidth(), h / image.getHeight());
		AffineTransform t = AffineTransform.getTranslateInstance(in.left + (w - scale * image.getWidth()) / 2,
				in.top + (h - scale * image.getHeight()) / 2);
		t.scale(scale, scale);
		return t;
	}

	/** The image's size plus the insets. */
	@Override
	public Dimension getPreferredSize() {
		if (image == null || isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Insets in = getInsets();
		return new Dimension(image.getWidth() + in.left + in.right, image.getHeight() + in.top + in.bottom);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		update(g);
	}

	@Override
	public void update(Graphics g) {
		if (image != null) {
			((Graphics2D) g).drawImage(image, getViewTransform(), null);
			for (Camera layer : layers) {
				java.awt.geom.Point2D p = getViewTransform().transform(new java.awt.geom.Point2D.Float(layer.getPosition().x, layer.getPosition().y), null);
				g.drawLine((int) p.getX() - 5, (int) p.getY(), (int) p.getX() + 5, (int) p.getY());
				g.drawLine((int) p.getX(), (int) p.getY() - 5, (int) p.getX(), (int) p.getY() + 5);
			}
		} else if (placeholder != null) {
			g.drawString(placeholder, (getWidth() - g.getFontMetrics().stringWidth(placeholder)) / 2, getHeight() / 2);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		requestFocusInWindow();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
