package app.image;

/** A key together with the loader that loads it. */
public class PathProvider<K> {

  private final Loader2<K> loader;
  private final K key;

  public PathProvider(Loader2<K> loader, K key) {
    this.loader = loader;
    this.key = key;
  }

  public K getKey() {
    return key;
  }

  public Loader2<K> getLoader() {
    return loader;
  }

  @Override
  public String toString() {
    return String.valueOf(key);
  }
}
