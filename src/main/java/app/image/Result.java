package app.image;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * A texture made from the image of a request, or from a rectangle of it. It is kept while one of its subscribers
 * still wants it, and {@link #whenLoaded()} completes once the texture is made.
 */
public class Result extends CacheEntry<Texture> {

  private static final Result EMPTY = new Result(ImageRequest.getEmpty(), null, Registry.EMPTY);

  private final ImageRequest request;
  private final Rectangle area;
  private final CompletableFuture<Texture> loaded = new CompletableFuture<>();
  private final List<ImageFilter<? super Texture>> subscribers = new CopyOnWriteArrayList<>();

  /** The texture of {@code request}'s image, or of its {@code area} (the whole image when null). */
  public Result(ImageRequest request, Rectangle area, Registry registry) {
    super(Texture.class, registry);
    this.request = request;
    this.area = area;
    withFilter(entry -> subscribers.isEmpty() || subscribers.stream().anyMatch(s -> s.matches(entry)));
  }

  /** A texture of a transparent pixel, for units that show nothing. */
  public static Result empty() {
    return EMPTY;
  }

  @Override
  public ImageRequest getSource() {
    return request;
  }

  @Override
  public boolean exists() {
    return request.exists();
  }

  @Override
  protected synchronized Texture load() {
    try {
      BufferedImage image = request.toImage();
      if (area != null) {
        image = image.getSubimage(area.x, area.y, area.width, area.height);
      }
      Texture texture = new TextureLoader(image, TextureLoader.ALLOW_NON_POWER_OF_TWO).getTexture();
      texture.setCapability(Texture.ALLOW_ENABLE_WRITE);
      loaded.complete(texture);
      return texture;
    } catch (RuntimeException e) {
      loaded.completeExceptionally(e);
      throw e;
    }
  }

  /** Whether the texture is made. */
  public boolean isLoaded() {
    return loaded.isDone() && !loaded.isCompletedExceptionally();
  }

  /** The texture, made now if it is not yet. */
  public Texture getTexture() {
    return toImage();
  }

  /** Completes with the texture once it is made. */
  public CompletableFuture<Texture> whenLoaded() {
    return loaded;
  }

  /** Keeps the texture while {@code subscriber} wants it. */
  public Result subscribe(ImageFilter<? super Texture> subscriber) {
    subscribers.add(subscriber);
    return this;
  }

  public void unsubscribe(ImageFilter<? super Texture> subscriber) {
    subscribers.remove(subscriber);
  }
}
