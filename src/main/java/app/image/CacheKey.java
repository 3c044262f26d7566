package app.image;

import java.util.Objects;

/** The key of a point node's OpenCL buffers in the OpenCL cache: the node's id and point count. */
public final class CacheKey implements Resource {

  private final String id;
  private final long count;

  public CacheKey(String id, long count) {
    this.id = id;
    this.count = count;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CacheKey k && k.count == count && Objects.equals(k.id, id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, count);
  }

  @Override
  public String toString() {
    return id + ":" + count;
  }
}
