package unnamed;

import geometry.Point2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * A click on the image of a scan import dialog marks the view direction there: the camera moves to the clicked pixel
 * and the heading becomes the clicked column's angle (the image spans 360 degrees across).
 */
class ImageMouseHandler extends MouseAdapter {

	final ScanImportDialog owner;
	private final BufferedImage image;

	ImageMouseHandler(ScanImportDialog owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		BaseCanvas canvas = (BaseCanvas) event.getComponent();
		Point2D p;
		try {
			p = canvas.getViewTransform().inverseTransform(event.getPoint(), null);
		} catch (NoninvertibleTransformException e) {
			return;
		}
		if (p.getX() < 0 || p.getX() >= image.getWidth() || p.getY() < 0 || p.getY() >= image.getHeight())
			return;
		if (owner.imageLayer != null)
			owner.imageLayer.setOrigin(new Point2((float) p.getX(), (float) p.getY()));
		owner.piValue = Math.PI * 2 * p.getX() / image.getWidth();
		owner.updateRunEnabled();
		canvas.repaint();
	}
}
