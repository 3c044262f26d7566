package app.image;

import annotations.NonNull;

/**
 * Produces a {@link Backing} for a key.
 */
public interface Loader2<K> {

  Loader2<String> DEFAULT = create();

  Backing load(@NonNull EvictingCache cache, @NonNull PathProvider<K> key, Object... args);

  default Backing loadKey(@NonNull EvictingCache cache, K key, Object... args) {
    return load(cache, new PathProvider<>(this, key), args);
  }

  /** The built-in backing standing for content that could not be loaded, and why. */
  default Backing error(@NonNull EvictingCache cache, String message) {
    return new DefaultBacking(message);
  }

  static <T> Loader2<T> create() {
    return (cache, key, args) -> new DefaultBacking(cache, key, args);
  }
}
