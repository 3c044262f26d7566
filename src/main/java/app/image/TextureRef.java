package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import unnamed.ColorMode;

/** A reference to a texture image: its file or in-memory content, the colour mode wanted and a modifier applied to its base image. */
public final class TextureRef implements Resource {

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

  /** A reference to the image file at {@code path}, found the way {@code kind} finds its files. */
  public static TextureRef of(Converter kind, Path path) {
    return new TextureRef(kind.resolve(path), null, ColorMode.ANY, null);
  }

  /** A reference to an image held in memory. */
  public static TextureRef of(BufferedImage image) {
    return new TextureRef(null, image, ColorMode.ANY, null);
  }

  /** The image request of this reference in {@code registry}. */
  public ImageRequest request(Registry registry) {
    return ImageRequest.create(registry, this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextureRef r && java.util.Objects.equals(r.path, path) && r.content.value == content.value
        && r.colorMode == colorMode && r.modifier == modifier;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(path, System.identityHashCode(content.value), colorMode);
  }

  /** This reference without its modifier. */
  public TextureRef getBase() {
    return new TextureRef(path, content.value, colorMode, null);
  }
}
