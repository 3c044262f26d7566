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

  private final String message;

  public DefaultBacking() {
    this(null);
  }

  /** The built-in backing standing for content that could not be loaded, and why. */
  public DefaultBacking(String message) {
    this.message = message;
  }

  public DefaultBacking(EvictingCache cache, PathProvider<?> key, Object... args) {
    this(String.valueOf(key.getKey()));
  }

  @Override
  public boolean isLoaded() {
    return false;
  }

  @Override
  public String toString() {
    return String.valueOf(message);
  }

  @Override
  public InputSource getSource() {
    return new DefaultStreamSource();
  }
}
