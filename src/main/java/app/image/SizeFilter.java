package app.image;

/** Filter that matches the first {@code size} entries it is asked about, then none. */
public class SizeFilter<T> implements ImageFilter<T> {

  private long remaining;

  SizeFilter(long size) {
    remaining = size;
  }

  @Override
  public boolean matches(CacheEntry<? extends T> entry) {
    if (remaining <= 0) {
      return false;
    }
    remaining--;
    return true;
  }
}
