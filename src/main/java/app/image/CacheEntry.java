package app.image;

/** An entry of the image cache holding a value of type {@code T}: loaded from its source when asked, reused while its filter matches. */
public abstract class CacheEntry<T> {

  protected final Registry registry;
  private ImageFilter<? super T> filter = ImageFilter.alwaysTrue();
  private T value;

  protected CacheEntry(Class<T> type, Registry registry) {
    this.registry = registry;
  }

  /** What the value is loaded from. */
  public abstract Object getSource();

  /** Whether the source file exists. */
  public abstract boolean exists();

  protected abstract T load();

  /** The loaded value: the one loaded before while the filter matches, else newly loaded. */
  public T toImage() {
    if (value == null || !filter.matches(this)) {
      value = load();
    }
    return value;
  }

  /** Whether a value is loaded and its filter still keeps it. */
  public boolean isKept() {
    return value != null && filter.matches(this);
  }

  /** Guard value of the caches' iterations (safe: true). */
  public static boolean checkedIteration() {
    return true;
  }

  /** Guard value of the caches' iterations (safe: false). */
  public static boolean uncheckedIteration() {
    return false;
  }

  /** Guard value of the panorama loader (safe: false). */
  public static boolean isFlagSet() {
    return false;
  }

  /** Sets the filter that decides whether the loaded value is reused. */
  public CacheEntry<T> withFilter(ImageFilter<? super T> filter) {
    this.filter = filter;
    return this;
  }
}
