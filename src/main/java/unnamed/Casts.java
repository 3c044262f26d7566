package unnamed;

/** Checked casts. */
public final class Casts {

  private Casts() {
  }

  /** {@code value} as a {@code type}, or {@code null} when it is none. */
  public static <U> U cast(Object value, Class<U> type) {
    return type.isInstance(value) ? type.cast(value) : null;
  }
}
