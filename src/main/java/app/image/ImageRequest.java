/*
 * Base for cache entries that yield a BufferedImage. The create factory picks a subclass from the
 * TextureRef, and subclasses supply the path, width, height and source. From those and toImage,
 * the base derives validity, dimension, file size and loadData. The empty, fallback and
 * placeholder requests are shared instances held by InMemoryImageRequest.
 */
package app.image;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import unnamed.ColorMode;
import unnamed.ImageFormat;

/**
 * A cache entry holding a {@link BufferedImage}.
 */
public abstract class ImageRequest extends CacheEntry<BufferedImage> {

  static final int[] EMPTY_INTS = {};
  protected static final int[] NO_INTS = {};
  protected static final int[] DEFAULT_SIZES = {
    10
  };

  /**
   * Aliases the same zero-length array instance as NO_INTS rather than a separate copy.
   */
  protected static final int[] ALIAS_INTS = NO_INTS;

  private ColorMode colorMode;

  @NonNull
  static ImageRequest create(Registry r, @NonNull TextureRef ref) {
    Objects.requireNonNull(ref, strings[2]);
    // The modifier is checked first, so a ref carrying both a modifier and content becomes a
    // modified request over its base ref.
    if (ref.modifier != null) {
      final var aref = ref.getBase();
      return new ModifiedImageRequest(aref, ref.modifier, r);
    }
    if (ref.content.isPresent()) {
      Object iso = ref.content.value;
      // In-memory content is accepted only as a BufferedImage; any other object fails here with
      // IllegalArgumentException rather than later in the cast.
      if (!(iso instanceof BufferedImage)) {
        throw new IllegalArgumentException(strings[0]);
      }
      return new InMemoryImageRequest((Image) iso, ref.colorMode, r);
    }
    // A ref with neither a modifier nor present content is loaded from its source.
    return new SourceImageRequest(ref, ref.colorMode, r);
  }

  protected ImageRequest(ColorMode mode, Registry coll) {
    super(BufferedImage.class, coll);
    // A null mode is replaced by ColorMode.ANY, so getColorMode never returns null.
    if (mode == null) {
      mode = ColorMode.ANY;
    }
    this.colorMode = mode;
  }

  /**
   * @return The requested color mode for the current image.
   */
  public ColorMode getColorMode() {
    return colorMode;
  }

  /**
   * @return The number of bytes for the source file, or 0 if nonexistent.
   */
  public long getFileSize() {
    final var path = getPath();
    try {
      // A missing file yields 0 instead of an error; an IllegalArgumentException from converting
      // the path is passed through wrap, which returns it unchanged.
      return exists() ? path.toFile().length() : 0;
    } catch (IllegalArgumentException e) {
      throw wrap(e);
    }
  }

  /** The image; an IOException when it cannot be loaded. */
  public BufferedImage loadData() throws java.io.IOException {
    BufferedImage image = toImage();
    // A null image becomes an IOException whose message is the path text, or "null" when there is
    // no path.
    if (image == null)
      throw new java.io.IOException(String.valueOf(getPath()));
    return image;
  }

  /** Whether the request gives an image (of some size). */
  public boolean isValid() {
    // Both sides must be positive; for example a 0 by 16 result counts as invalid.
    return getWidth() > 0 && getHeight() > 0;
  }

  public Dimension getDimension() {
    return new Dimension(getWidth(), getHeight());
  }

  @Deprecated
  public abstract Path getPath();

  public abstract int getWidth();

  public abstract int getHeight();

  private static IllegalArgumentException wrap(IllegalArgumentException e) {
    return e;
  }

  /**
   * These getters hand out shared singletons, so callers must not rely on getting a distinct
   * instance.
   */
  public static synchronized ImageRequest getEmpty() {
    return InMemoryImageRequest.EMPTY;
  }

  public static synchronized ImageRequest getFallback() {
    return InMemoryImageRequest.FALLBACK;
  }

  public static synchronized ImageRequest getPlaceholder() {
    return InMemoryImageRequest.PLACEHOLDER;
  }

  public ImageRequest loadFile(File f, ImageFormat type) {
    // The base class rejects file loading; only subclasses that override this can support it.
    throw new UnsupportedOperationException(strings[1]);
  }

  @Override
  public abstract TextureRef getSource();

  @Override
  public ImageRequest withFilter(ImageFilter<? super BufferedImage> filter) {
    // Narrows the parent's result back to ImageRequest; the cast fails at run time if the parent
    // returns another entry type.
    return (ImageRequest) super.withFilter(filter);
  }


  private static final String[] strings;

  static {
    final String[] strs = new String[3];
    java.util.Arrays.fill(strs, "");
    String tmp = "";
    int index = 0, off = -1, len = tmp.length(), key = 28, chunk = 'A';
    while (len > 0) {
      off++;
      char[] chars = tmp.substring(off, off + chunk).toCharArray();
      int i = 0;
      do {
        char c;
        switch (i % 7) {
          case 0:  c = '\f'; break;
          case 1:  c = 'w'; break;
          case 2:  c = 'D'; break;
          case 3:  c = 'M'; break;
          case 4:  c = 'P'; break;
          case 5:  c = 's'; break;
          default: c = '\u0016';
        }
        chars[i] = (char) (chars[i] ^ (key ^ c));
        i++;
      } while (i < chars.length);
      strs[index++] = new String(chars).intern();
      if ((off += chunk) >= len) {
        break;
      }
      chunk = tmp.charAt(off);
    }
    strings = strs;
  }

}
