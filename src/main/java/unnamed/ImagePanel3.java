/*
 * Paints a stored BufferedImage stretched to fill the whole panel on each paint, with the image's
 * full bounds as the source. setImage itself does not call repaint. A static flag array, shared by
 * all instances, is read at the start of each paint. The static initializer builds the tag that is
 * logged on every paint.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

  public class ImagePanel3 extends JPanel
  {

    public void setImage(final BufferedImage image) {
      this.image = image;
      if (Counter.bT() == 0) {
        ImagePanel3.setFlagArray(new String[1]);
      }
    }

    @Override
    public void paintComponent(final Graphics g) {
      // When the panel is opaque this fills the background first, so pixels from earlier frames do
      // not show through.
      super.paintComponent(g);
      final String[] currentFlags = ImagePanel3.getFlagArray();
      Log.logger.debug(ImagePanel3.debugTag);
      // With no image set, only the background painted by the superclass remains.
      if (this.image != null) {
        final int canvasWidth = this.getWidth();
        final int canvasHeight = this.getHeight();
        final int imageWidth = this.image.getWidth();
        final int imageHeight = this.image.getHeight();
        // Maps the full source rectangle onto the full panel, so the aspect ratio is not kept: a
        // 100x50 image in a 200x200 panel is stretched 2x wide and 4x tall.
        g.drawImage(this.image, 0, 0, canvasWidth, canvasHeight, 0, 0,
            imageWidth, imageHeight, null);
      }
      if (currentFlags != null) {
        Counter.f(Counter.bT() + 1);
      }
    }

    public static void setFlagArray(final String[] flagArray) {
      ImagePanel3.flagArray = flagArray;
    }

    public static String[] getFlagArray() {
      return flagArray;
    }

    private BufferedImage image = null;
    private static final long serialVersionUID = 1L;
    private static String[] flagArray;
    private static final String debugTag;
    static {
      if (getFlagArray() != null) {
        setFlagArray(new String[1]);
      }
      // Decodes the obfuscated debug tag.
      final char[] chars = "".toCharArray();
      final int key = 39;
      int index = 0;
      // This check guards the do-while, which would otherwise index into an empty array.
      if (chars.length > 0)
      do {
        int mask;
        switch (index % 7) {
        case 0: {
          mask = 59;
          break;
        }
        case 1: {
          mask = 115;
          break;
        }
        case 2: {
          mask = 31;
          break;
        }
        case 3: {
          mask = 48;
          break;
        }
        case 4: {
          mask = 111;
          break;
        }
        case 5: {
          mask = 46;
          break;
        }
        default: {
          mask = 53;
          break;
        }
        }
        // Each char is XORed with key^mask, and the mask cycles with index mod 7. For example,
        // index 8 takes case 1, giving 39^115 = 84.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        ++index;
      } while (index < chars.length);
      debugTag = new String(chars).intern();
    }
  }
