/*
 * Paints a fixed image scaled by ImageWriter.scaleToFit, anchored at the panel's top-left corner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {

    private final BufferedImage image;

    ImagePanel(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Dimension rect = this.getSize();
        // The source is the whole image and the target spans from (0,0) to the fitted size, so
        // scaleToFit alone decides the drawn proportions.
        Dimension dim = ImageWriter.scaleToFit(image.getWidth(), image.getHeight(), rect);
        int w = image.getWidth(), h = image.getHeight();
        int x1, y1, x2, y2;
        x1 = 0;
        y1 = 0;
        x2 = dim.width;
        y2 = dim.height;
        Color bg = Color.black;
        // Transparent image pixels are drawn in black; no observer is passed.
        g.drawImage(image, x1, y1, x2, y2, 0, 0, w, h, bg, null);
    }
}
