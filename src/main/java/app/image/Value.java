package app.image;

import java.nio.file.Path;

/** Key of a resource's content: inline text, or a key its registry resolves. */
public interface Value {
  boolean isInline();

  /** The key of the file at {@code path}, found the way {@code kind} finds its files. */
  static Value of(Converter kind, Path path) {
    return new PathValue(kind, path);
  }

  /** The key of a file: where it is and how it is found. */
  final class PathValue implements Value {
    final Converter kind;
    final Path path;

    PathValue(Converter kind, Path path) {
      this.kind = kind;
      this.path = path;
    }

    @Override
    public boolean isInline() {
      return false;
    }

    @Override
    public String toString() {
      return kind + ":" + path;
    }
  }
}
