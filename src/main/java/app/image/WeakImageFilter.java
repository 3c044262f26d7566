/*
 * Matches every entry as long as its weakly held object has not been collected, and reports itself
 * as reusable.
 */
package app.image;

import java.lang.ref.WeakReference;

class WeakImageFilter implements ImageFilter {

  private final WeakReference reference;

  WeakImageFilter(WeakReference reference) {
    this.reference = reference;
  }

  @Override
  public boolean matches(CacheEntry entry) {
    return reference.get() != null;
  }

  @Override
  public boolean isReusable() {
    return true;
  }

}
