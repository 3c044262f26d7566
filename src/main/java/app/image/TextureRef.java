package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import unnamed.ColorMode;

/** A reference to a texture image: its file or in-memory content, the colour mode wanted and a modifier applied to its base image. */
public final class TextureRef {

  /** In-memory content of a reference, if any. */
  public static final class Content {
    public final Object value;

    Content(Object value) {
      this.value = value;
    }

    public boolean isPresent() {
      return value != null;
    }
  }

  public final Path path;
  public final Content content;
  public final ColorMode colorMode;
  public final UnaryOperator<BufferedImage> modifier;

  public TextureRef(Path path, Object content, ColorMode colorMode, UnaryOperator<BufferedImage> modifier) {
    this.path = path;
    this.content = new Content(content);
    this.colorMode = colorMode;
    this.modifier = modifier;
  }

  /** The image request of this reference in {@code registry}. */
  public ImageRequest request(Registry registry) {
    return ImageRequest.create(registry, this);
  }

  /** This reference without its modifier. */
  public TextureRef getBase() {
    return new TextureRef(path, content.value, colorMode, null);
  }
}
