package app.image;

import java.lang.ref.WeakReference;

@FunctionalInterface
public interface ImageFilter<T> {

  boolean matches(CacheEntry<? extends T> entry);

  default boolean isReusable() {
    return false;
  }

  /**
   * Returns a {@link SizeFilter} for the specified size.
   */
  static <T> SizeFilter<T> sized(long size) {
    return new SizeFilter<>(size);
  }

  /**
   * Returns an {@link ImageFilter} that matches as long as the specified object has not been
   * collected. This filter holds only a weak reference to the given value.
   */
  static <T> ImageFilter<T> weak(Object value) {
    final WeakReference reference = new WeakReference<>(value);
    return new WeakImageFilter(reference);
  }

  /**
   * Returns an {@link ImageFilter} that matches as long as the file at {@code path} exists.
   */
  static <T> ImageFilter<T> forPath(String path) {
    final java.nio.file.Path file = java.nio.file.Paths.get(path);
    return entry -> java.nio.file.Files.exists(file);
  }

  /**
   * Returns an {@link ImageFilter} that matches all elements.
   */
  static <T> ImageFilter<T> alwaysTrue() {
    return entry -> true;
  }

  /**
   * Returns an {@link ImageFilter} that doesn't match any elements.
   */
  static <T> ImageFilter<T> alwaysFalse() {
    return entry -> false;
  }
}
