package app.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** The built-in backing used when no other is found: an empty (1x1 transparent) PNG image. */
public class DefaultBacking implements Backing {

  static final byte[] DATA = emptyPng();

  private static byte[] emptyPng() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  @Override
  public InputSource getSource() {
    return new DefaultStreamSource();
  }
}
