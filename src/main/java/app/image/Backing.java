package app.image;

/** Loaded data behind a resource, opened through its source. */
public interface Backing {
  InputSource getSource();
}
