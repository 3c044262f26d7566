package app.image;

/** Loaded data behind a resource, opened through its source. */
public interface Backing {
  InputSource getSource();

  /** Whether the content was found (the built-in backing stands for content that was not). */
  default boolean isLoaded() {
    return true;
  }
}
