/*
 * Loads tile images for Category2 keys within the settings context of one ImageSource. The load
 * method only accepts a ContextPathProvider whose context is the same object as getContext(), then
 * hands the key to loadKey. loadKey resolves a base path, chooses candidate image formats and
 * tries each through Converter.GENERIC until one loads. Every failure becomes an error backing
 * from DEFAULT. CacheEntry.isFlagSet changes both the candidate format list and how resolvePath
 * picks a path.
 */
package app.image;

import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import unnamed.Candidate2;
import unnamed.Category2;
import unnamed.CollectionUtil;
import unnamed.ContextPathProvider;
import unnamed.Files2;
import unnamed.ImageFormat;
import unnamed.ImageSource;
import unnamed.PageStatus;
import unnamed.ProjectionType;
import unnamed.Resource;

/**
 * Loads cubemap/panoramic resources.
 */
public class PanoramaLoader implements Loader2<Category2> {

  @NonNull
  private final ImageSource source;

  public PanoramaLoader(@NonNull ImageSource source) {
    // A null source is rejected at construction, so later calls can use source without checks.
    this.source = Objects.requireNonNull(source, "");
  }

  @NonNull
  public Candidate2 getContext() {
    return source.getSettings();
  }

  @NonNull
  public ProjectionType getMode() {
    return ProjectionType.PANORAMIC;
  }

  @Override
  public Backing load(@NonNull EvictingCache cache, @NonNull PathProvider<Category2> path, Object... args) {
    if (!(path instanceof ContextPathProvider)) {
      return DEFAULT.loadKey(cache, strings[2]);
    }

    // The contexts are compared by identity, so an equal but distinct context object is still
    // refused.
    if (((ContextPathProvider) path).getContext() != getContext()) {
      return DEFAULT.loadKey(cache, strings[5]);
    }

    return loadKey(cache, ((ContextPathProvider) path).getKey(), args);
  }

  @Override
  public Backing loadKey(EvictingCache cache, Category2 key, Object... args) {
    final boolean flag = CacheEntry.isFlagSet();
    final var path = resolvePath(key);
    // A null path, such as a non-patch tile whose context has no directory, ends the lookup with
    // an error naming the key.
    if (path == null) {
      return DEFAULT.loadKey(cache, strings[1] + key);
    }

    ImageFormat[] types; // get image formats that will be searched
    if (source.getType() == ProjectionType.CUBE_MAP) {
      // Cube-map sources without the flag try only MYJ then JPG; all other cases search the full
      // LOC_IMAGE_TYPES list.
      types = flag ? ImageFormat.LOC_IMAGE_TYPES : new ImageFormat[]{ImageFormat.MYJ, ImageFormat.JPG};
    } else {
      types = ImageFormat.LOC_IMAGE_TYPES;
    }

    // try each format in turn; the first loaded result is returned
    for (int i = 0, j = types.length; (flag && i == 0) || i < j; i++) {
      final var fmt = types[i];
      var r = Converter.GENERIC.loadKey(cache, fmt.resolve(path, false), args);
      if (r.isLoaded()) {
        return r;
      }
    }
    // The warning names the context, the key and the base path that every format was resolved
    // from.
    final var warning = CollectionUtil.format(strings[3],
    new Object[]{getContext().getName(), key, path});
    return DEFAULT.loadKey(cache, warning);
  }

  /**
   * Without the flag, the first matching case returns. A patch tile gives the patch path, or
   * Files2.EMPTY when the context has no resource. A missing directory gives null, and a cube face
   * in cube-map mode gives a path under strings[4]. With the flag set, each case only overwrites
   * path, so the result is always the plain directory/extension/file path.
   */
  private Path resolvePath(Category2 tile) {
    final var context = getContext();
    final boolean flag = CacheEntry.isFlagSet();
    final var file = source.formatName(tile);
    Path path;
    if (tile.isPatch()) {
      final Resource resource = context.getResource();
      if (resource != null) {
        path = Files2.resolve(resource.getPath(PageStatus.PATCH), context.getName(), file);
        if (!flag) return path;
      }
      path = Files2.EMPTY;
      if (!flag) return path;
    }

    final var lodDir = context.getDirectory();
    if (lodDir == null) {
      path = null;
      if (!flag) return path;
    }
    final boolean cubeMap = getMode() == ProjectionType.CUBE_MAP;
    if (cubeMap && tile.isCubeFace()) {
      path = Files2.resolve(lodDir, source.getExtension(), strings[4], file);
      if (!flag) return path;
    }

    // The general case for non-patch tiles that are not cube faces, and the only result when the
    // flag is set.
    path = Files2.resolve(lodDir, source.getExtension(), file);
    return path;
  }

  @Override
  public String toString() {
    return String.format(strings[0], getContext().getName());
  }

  private static final String[] strings;

  static {
    final String[] strs = new String[6];
    java.util.Arrays.fill(strs, "");
    String tmp = "";
    int index = 0, off = -1, len = tmp.length(), key = 35, chunk = 22;
    boolean second = false;
    while (len > 0) {
      off++;
      char[] chars = tmp.substring(off, off + chunk).toCharArray();
      int i = 0;
      do {
        char c;
        switch (i % 7) {
          case 0:  c = 'w'; break;
          case 1:  c = '@'; break;
          case 2:  c = 'C'; break;
          case 3:  c = '\u001A'; break;
          case 4:  c = '\u001E'; break;
          case 5:  c = '\b'; break;
          default: c = ' ';
        }
        chars[i] = (char) (chars[i] ^ (key ^ c));
        i++;
      } while (i < chars.length);
      strs[index++] = new String(chars).intern();
      if ((off += chunk) < len) {
        chunk = tmp.charAt(off);
        continue;
      }
      if (second) {
        break;
      }
      // continue with the second encoded block
      second = true;
      tmp = "";
      len = tmp.length();
      chunk = 4;
      off = -1;
      key = 44;
    }
    strings = strs;
  }
}
