/*
 * Turns a Path cache key into a FileHandle located under a fixed root directory. load takes the
 * key from the PathProvider and passes it to loadKey, which resolves it against root and hands the
 * converter, the unresolved key and the cache to the new handle. Extra arguments are not used for
 * loading; they only trigger a logged warning.
 */
package app.image;

import java.nio.file.Path;

import unnamed.CollectionUtil;
import unnamed.Log;

public class PathOpener implements Loader2<Path> {
  final Path root;
  private final Converter converter;
  /**
   * Built once in the static block and used only as the format for the warning in loadKey.
   */
  private static final String warnMessage;

  static {
    char[] chars = "".toCharArray();
    // a string of at most one character is decoded before its length is checked
    boolean first = chars.length == 1;
    for (int index = 0; first || index < chars.length; index++) {
      first = false;
      int key;
      switch (index % 7) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 1;
          break;
        case 4:
          key = 47;
          break;
        case 5:
          key = 49;
          break;
        default:
          key = 45;
          break;
      }
      // Each character is XORed with 86 combined with one of seven keys, chosen by its index
      // modulo 7, so the key pattern repeats every seven characters.
      chars[index] = (char) (chars[index] ^ (86 ^ key));
    }
    warnMessage = new String(chars).intern();
  }

  public PathOpener(final Converter converter, final Path root) {
    super();
    this.converter = converter;
    this.root = root;
  }

  @Override
  public Backing load(final EvictingCache cache, final PathProvider<java.nio.file.Path> provider, final Object... args) {
    Backing result = null;

    result = loadKey(cache, provider.getKey(), args);

    return result;
  }

  @Override
  public Backing loadKey(final EvictingCache cache, final java.nio.file.Path value, final Object... units) {
    // Any non-empty argument list is logged together with the converter and key, then ignored.
    if (!CollectionUtil.isEmpty(units)) {
      Log.logger.warn(warnMessage, converter, value, units);
    }
    // Path.resolve returns value itself when value is absolute, so root only applies to relative
    // keys.
    final FileHandle fileHandle = new FileHandle(root.resolve(value), converter, value, cache);
    return fileHandle;
  }
}
