package app.image;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import unnamed.ResourceLocator;

/** Where files are found: among the program's own resources, or anywhere on disk; loads a file as a backing. */
public enum Converter implements Loader2<Path> {
  APP_PACKAGE,
  GENERIC;

  /** The file {@code path} names: for the program's resources, the one found by the resource locator. */
  public Path resolve(Path path) {
    if (this == APP_PACKAGE && path != null && !path.isAbsolute()) {
      URL url = ResourceLocator.toResource(path);
      try {
        if (url != null && "file".equals(url.getProtocol()))
          return Paths.get(url.toURI());
      } catch (URISyntaxException e) {
        return path;
      }
    }
    return path;
  }

  @Override
  public Backing load(EvictingCache cache, PathProvider<Path> key, Object... args) {
    return loadKey(cache, key.getKey(), args);
  }

  @Override
  public Backing loadKey(EvictingCache cache, Path key, Object... args) {
    File file = resolve(key).toFile();
    return file.isFile() ? new FileRegion(cache, file, 0, file.length()) : Loader2.DEFAULT.error(cache, String.valueOf(key));
  }
}
