/*
 * Wraps one mutable, possibly null value that callers can test, read, swap or take out. getAndSet
 * is the single place the value is written, and both getAndClear and getAs empty the holder
 * through it.
 */
package unnamed;

import java.io.PrintWriter;

import annotations.NonNull;
import annotations.Nullable;

public class Holder<T>
{
  private T value = null;
  
  private Holder(T value)
  {
    this.value = value;
  }
  
  public boolean isPresent()
  {
    return value != null;
  }
  
  public <U> boolean isInstanceOf(@NonNull Class<U> type)
  {
    return type.isInstance(value);
  }
  
  @Nullable
  public T getAndClear()
  {
    return getAndSet(null);
  }
  
  public <U> U getAs(@NonNull Class<U> type)
  {
    if (isInstanceOf(type)) {
      // Takes the value out only when it matches type. On a mismatch or a null value (isInstance
      // is false for null), the content stays and null is returned.
      return Casts.cast(getAndSet(null), type);
    }
    return null;
  }
  
  @Nullable
  public T getAndSet(@Nullable T newValue)
  {
    T previous = value;
    value = newValue;
    return previous;
  }
  
  @Nullable
  public T getContent()
  {
    return value;
  }
  
  /** The text of the held value. */
  public String getName()
  {
    return String.valueOf(value);
  }
  
  /** Prints the name on a line indented by {@code indent} spaces. */
  public void print(PrintWriter out, int indent)
  {
    out.println(" ".repeat(indent) + getName());
  }
  
  /**
   * Both factories build holders; empty() is the same as of(null), so isPresent is false for
   * either.
   */
  public static <T> Holder<T> of(@Nullable T value)
  {
    return new Holder<>(value);
  }
  
  public static <T> Holder<T> empty()
  {
    return new Holder<>(null);
  }
}
