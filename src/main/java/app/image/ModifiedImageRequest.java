package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

/** An image request for the image of a base reference with a modifier applied. */
class ModifiedImageRequest extends ImageRequest {

  private final TextureRef base;
  private final UnaryOperator<BufferedImage> modifier;
  private final ImageRequest baseRequest;

  ModifiedImageRequest(TextureRef base, UnaryOperator<BufferedImage> modifier, Registry registry) {
    super(base.colorMode, registry);
    this.base = base;
    this.modifier = modifier;
    this.baseRequest = create(this.registry, base);
  }

  @Override
  public Path getPath() {
    return baseRequest.getPath();
  }

  @Override
  public boolean exists() {
    return baseRequest.exists();
  }

  @Override
  protected BufferedImage load() {
    BufferedImage image = baseRequest.toImage();
    return image == null ? null : modifier.apply(image);
  }

  @Override
  public int getWidth() {
    BufferedImage image = toImage();
    return image == null ? 0 : image.getWidth();
  }

  @Override
  public int getHeight() {
    BufferedImage image = toImage();
    return image == null ? 0 : image.getHeight();
  }

  @Override
  public TextureRef getSource() {
    return new TextureRef(base.path, base.content.value, base.colorMode, modifier);
  }
}
