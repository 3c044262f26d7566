package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.ColorMode;
import unnamed.ImageWriter;

/** An image request for the image file a texture reference names. */
class SourceImageRequest extends ImageRequest {

  private final TextureRef ref;

  SourceImageRequest(TextureRef ref, ColorMode mode, Registry registry) {
    super(mode, registry);
    this.ref = ref;
  }

  @Override
  public Path getPath() {
    return ref.path;
  }

  @Override
  public boolean exists() {
    return ref.path != null && Files.isRegularFile(ref.path);
  }

  @Override
  protected BufferedImage load() {
    return exists() ? ImageWriter.read(ref.path.toFile()) : null;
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
    return ref;
  }
}
