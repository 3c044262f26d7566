package app.image;

/** An entry of the image cache holding a value of type {@code T}. */
public abstract class CacheEntry<T> {
}
