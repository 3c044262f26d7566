package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import unnamed.ColorMode;

/** The image cache: resolves resource values to their loaded resources and texture references to image requests. */
public class Registry extends EvictingCache {

  /** A cache of its own for sources that belong to no other. */
  public static final Registry EMPTY = new Registry("");

  public Registry(String name) {
    super(name);
  }

  @Override
  protected void registerTypes() {
    caches.put(ImageRequest.class, new TypeCache<>(TextureRef.class, ImageRequest.class));
  }

  @Override
  public long getCapacity() {
    return Limits.capacity();
  }

  /** The resource loaded for {@code value}: its key, its text and the stream of its content. */
  public AbstractResource lookup(Value value) {
    return new AbstractResource() {
      @Override
      public Value getValue() {
        return value;
      }

      @Override
      public String getText() {
        try (InputStream in = getSource().openStream()) {
          return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
          return "";
        }
      }

      @Override
      public Object getOwner() {
        return Registry.this;
      }

      @Override
      public InputSource getSource() {
        return value instanceof Value.PathValue p ? p.kind.loadKey(Registry.this, p.path).getSource()
            : new DefaultStreamSource();
      }
    };
  }

  /** The backing of a panorama page: what its loader finds for its key. */
  public Backing stateOf(unnamed.Resource page) {
    PathProvider<unnamed.Category2> key = page.getProvider();
    return key.getLoader() == null ? Loader2.DEFAULT.error(this, String.valueOf(page))
        : key.getLoader().load(this, key);
  }

  /** The image of a panorama page, read from its backing (an empty image when it is not found). */
  public ImageRequest lookup(unnamed.Resource page) {
    Backing backing = stateOf(page);
    if (!backing.isLoaded())
      return ImageRequest.getEmpty();
    try (java.io.InputStream in = backing.getSource().openStream()) {
      BufferedImage image = javax.imageio.ImageIO.read(in);
      return image == null ? ImageRequest.getEmpty() : load(image);
    } catch (IOException e) {
      return ImageRequest.getEmpty();
    }
  }

  /** The request of the image {@code ref} refers to, kept in this cache until it expires. */
  public ImageRequest load(TextureRef ref) {
    return lookup(ImageRequest.class, TextureRef.class, ImageRequest.class).computeIfAbsent(ref, r -> r.request(this));
  }

  /** The request of the image {@code ref} refers to, reused while {@code filter} matches. */
  public ImageRequest load(TextureRef ref, ImageFilter<? super BufferedImage> filter) {
    ImageRequest request = load(ref);
    return filter == null ? request : request.withFilter(filter);
  }

  /** The texture of {@code area} of {@code request}'s image (all of it when null), made in the background. */
  public Result load(ImageRequest request, java.awt.Rectangle area) {
    Result result = new Result(request, area, this);
    java.util.concurrent.CompletableFuture.runAsync(result::getTexture);
    return result;
  }

  /** The texture of the image {@code ref} refers to, kept in this cache. */
  public Result store(TextureRef ref) {
    return load(load(ref), null);
  }

  /** A request of an image held in memory. */
  public ImageRequest load(BufferedImage image) {
    return load(new TextureRef(null, image, ColorMode.ANY, null));
  }

  /** The request of the image file {@code path}, kept in this cache until it expires. */
  public ImageRequest load(java.nio.file.Path path) {
    return load(TextureRef.of(Converter.GENERIC, path));
  }
}
