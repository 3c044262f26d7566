package app.image;

import java.io.File;
import java.nio.file.Path;

/** A file under a cache root, found through its converter: the whole file as a backing, keyed by its relative path. */
public class FileHandle extends FileRegion {

  private final Path key;

  public FileHandle(Path file, Converter converter, Path key, EvictingCache cache) {
    this(cache, converter.resolve(file).toFile(), key);
  }

  private FileHandle(EvictingCache cache, File file, Path key) {
    super(cache, file, 0, file.length());
    this.key = key;
  }

  @Override
  public String toString() {
    return String.valueOf(key);
  }
}
