package app.image;

/** Loaded data behind a resource, opened through its source. */
public interface Backing {
  InputSource getSource();

  /** The stream of the file at {@code path}, read the way {@code type} tells ({@code GENERIC}: its bytes as they are). */
  static java.io.InputStream open(image.StreamType type, java.nio.file.Path path) throws java.io.IOException {
    return java.nio.file.Files.newInputStream(path);
  }

  /** Whether the content was found (the built-in backing stands for content that was not). */
  default boolean isLoaded() {
    return true;
  }
}
