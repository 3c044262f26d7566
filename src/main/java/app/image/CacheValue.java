package app.image;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceQuery;

/** The OpenCL buffers of a point node held in the OpenCL cache, kept while one of its filters matches. */
public class CacheValue extends CacheEntry<ClBufferHolder> {

  private final DeviceQuery query;
  private final List<ImageFilter<? super ClBufferHolder>> filters = new ArrayList<>();

  private CacheValue(DeviceQuery query) {
    super(ClBufferHolder.class, null);
    this.query = query;
  }

  /** A value for the points of {@code query}; its buffers are made when first asked for. */
  public static CacheValue create(DeviceQuery query) {
    return new CacheValue(query);
  }

  /** The buffers of the node. */
  public ClBufferHolder getHolder() {
    return toImage();
  }

  /** Adds a filter that keeps the buffers. */
  public synchronized void setFilter(ImageFilter<? super ClBufferHolder> filter) {
    if (filter != null)
      filters.add(filter);
  }

  /** Removes a filter added before. */
  public synchronized void releaseFilter(ImageFilter<? super ClBufferHolder> filter) {
    filters.remove(filter);
  }

  @Override
  public synchronized boolean isKept() {
    return filters.stream().anyMatch(f -> f.matches(this));
  }

  /** Releases the device buffers; returns the bytes they held. */
  long release() {
    ClBufferHolder holder = getHolder();
    long bytes = holder.hasBuffers() ? holder.getByteSize(true) : 0;
    holder.release();
    return bytes;
  }

  @Override
  public Object getSource() {
    return query;
  }

  @Override
  public boolean exists() {
    return query != null;
  }

  @Override
  protected ClBufferHolder load() {
    return new ClBufferHolder(query);
  }
}
