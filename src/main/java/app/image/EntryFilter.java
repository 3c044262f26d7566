package app.image;

/** Decides which cache entries may be kept. */
@FunctionalInterface
public interface EntryFilter<T> {

  boolean accept(CacheEntry<? extends T> entry);
}
