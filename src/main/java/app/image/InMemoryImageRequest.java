package app.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import unnamed.ColorMode;

/** An image request for an image held in memory; it has no file. */
class InMemoryImageRequest extends ImageRequest {

  static final InMemoryImageRequest EMPTY = new InMemoryImageRequest(filled(new Color(0, 0, 0, 0)), ColorMode.ANY, null);
  static final InMemoryImageRequest FALLBACK = new InMemoryImageRequest(filled(Color.MAGENTA), ColorMode.COLOR, null);
  static final InMemoryImageRequest PLACEHOLDER = new InMemoryImageRequest(filled(Color.LIGHT_GRAY), ColorMode.COLOR, null);

  private final BufferedImage image;

  InMemoryImageRequest(Image image, ColorMode mode, Registry registry) {
    super(mode, registry);
    if (image instanceof BufferedImage) {
      this.image = (BufferedImage) image;
    } else {
      this.image = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = this.image.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
    }
  }

  private static BufferedImage filled(Color color) {
    BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    image.setRGB(0, 0, color.getRGB());
    return image;
  }

  @Override
  public Path getPath() {
    return null;
  }

  @Override
  public boolean exists() {
    return false;
  }

  @Override
  protected BufferedImage load() {
    return image;
  }

  @Override
  public int getWidth() {
    return image.getWidth();
  }

  @Override
  public int getHeight() {
    return image.getHeight();
  }

  @Override
  public TextureRef getSource() {
    return new TextureRef(null, image, getColorMode(), null);
  }
}
