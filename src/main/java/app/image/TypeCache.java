package app.image;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/** The entries of one cached type: values by key, each stamped with the time it was last used. */
class TypeCache<K, R> {

  private final Class<K> keyType;
  private final Class<R> valueType;
  private final Map<K, Long> used = new ConcurrentHashMap<>();
  private final Map<K, R> map = new ConcurrentHashMap<>() {
    @Override
    public R get(Object key) {
      stamp(key);
      return super.get(key);
    }

    @Override
    public R computeIfAbsent(K key, Function<? super K, ? extends R> f) {
      stamp(key);
      return super.computeIfAbsent(key, f);
    }

    @Override
    public R put(K key, R value) {
      stamp(key);
      return super.put(key, value);
    }
  };

  TypeCache(Class<K> keyType, Class<R> valueType) {
    this.keyType = keyType;
    this.valueType = valueType;
  }

  @SuppressWarnings("unchecked")
  private void stamp(Object key) {
    if (keyType.isInstance(key))
      used.put((K) key, System.currentTimeMillis());
  }

  /** The entries of keys of {@code type} and values of {@code refType}; null when this cache holds other types. */
  @SuppressWarnings("unchecked")
  <T, V> Map<T, V> getMap(Class<?> type, Class<?> refType) {
    boolean keys = type == null || type.isAssignableFrom(keyType) || keyType.isAssignableFrom(type);
    boolean values = refType == null || refType.isAssignableFrom(valueType) || valueType.isAssignableFrom(refType);
    return keys && values ? (Map<T, V>) map : null;
  }

  synchronized int size() {
    return map.size();
  }

  synchronized Collection<Map.Entry<K, R>> entries() {
    return map.entrySet();
  }

  /** Removes the entries last used before {@code cutoff}. */
  synchronized void evict(long cutoff, long now) {
    used.entrySet().removeIf(e -> {
      if (e.getValue() >= cutoff)
        return false;
      release(map.remove(e.getKey()));
      return true;
    });
  }

  /** Removes all entries (or, unless {@code forced}, those no filter keeps), counting them and the bytes they held. */
  synchronized void clear(boolean forced, AtomicLong freed, AtomicLong count) {
    map.entrySet().removeIf(e -> {
      if (!forced && e.getValue() instanceof CacheEntry<?> c && c.isKept())
        return false;
      used.remove(e.getKey());
      freed.addAndGet(release(e.getValue()));
      count.incrementAndGet();
      return true;
    });
  }

  /** Forgets all entries without releasing them. */
  synchronized void reset() {
    map.clear();
    used.clear();
  }

  private static long release(Object value) {
    if (value instanceof CacheValue v)
      return v.release();
    return 0;
  }
}
