/*
 * Maps Category2 keys to TileImage entries read from a locator index at root. The open factory
 * builds that map and clears it if the index fails to load. Each lookup then becomes a FileRegion
 * over root's file at the entry's offset and length, or an error backing from DEFAULT. A
 * caller-given ImageSource is kept; otherwise build takes the one from the index.
 */
package app.image;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.CollectionUtil;
import unnamed.Category2;
import unnamed.Copier;
import unnamed.ImageSource;
import unnamed.LocatorType;
import unnamed.TileImage;

/**
 * Serves the entries listed in a locator index as regions of a file.
 */
public class LocatorLoader implements Loader2<Category2> {

  protected final Path root;
  /**
   * Filled only by build, with one entry per category; when several nodes share a category, the
   * last one visited wins.
   */
  protected final Map<Category2, TileImage> entries;
  protected @NonNull
  ImageSource source;

  protected @Nullable
  Copier index;

  public TileImage find(Category2 key) {
    return entries.get(key);
  }

  public @Nullable
  Copier getIndex() {
    return index;
  }

  private LocatorLoader(@Nullable Path root, @Nullable ImageSource source) {
    this.root = root;
    this.entries = new HashMap<>();
    this.source = source;
  }

  private LocatorLoader(@Nullable Path root) {
    this(root, null);
  }

  private LocatorLoader() {
    this(null);
  }

  public static @NonNull
  LocatorLoader open(@NonNull Path root, @Nullable ImageSource source) {
    final LocatorLoader l = new LocatorLoader(root, source);
    // A failed build leaves the loader usable but with no entries, so every lookup then produces
    // an error backing.
    if (!l.build()) {
      l.entries.clear();
    }
    return l;
  }

  public <T extends Category2>
  PathProvider<Category2> wrap(T key) {
    return new PathProvider<>(this, key);
  }

  @Override
  public Backing load(EvictingCache cache, PathProvider<Category2> key, Object... args) {
    // Routes provider-based lookups through loadKey, so both entry points share one lookup path.
    return loadKey(cache, key.getKey(), args);
  }

  @Override
  public Backing loadKey(EvictingCache cache, Category2 key, Object... args) {
    final TileImage ref = entries.get(key);
    // An unknown key yields an error backing whose message names both the root and the key.
    if (ref == null) {
      final String err = CollectionUtil.format(strings[2],
      new Object[]{root, key});
      return DEFAULT.loadKey(cache, err, args);
    } else {
      // The region lies inside the root file itself, located by the entry's offset and length.
      return new FileRegion(cache, root.toFile(), ref.getOffset(), ref.getLength());
    }
  }

  @NonNull
  protected boolean build() {
    entries.clear();
    // Each build replaces the index, so getIndex reflects the most recent load attempt.
    index = new Copier(root, null, source, false, LocatorType.LOCATOR_V1);
    if (!index.load()) {
      return false;
    }
    index.getRoot().forEach(node -> {
      // Only live TileImage nodes are indexed; other node values and deleted tiles are skipped.
      if (!(node.getValue() instanceof TileImage)) {
        return;
      }
      TileImage ref = (TileImage) node.getValue();
      if (ref.isDeleted()) {
        return;
      }
      entries.put(ref.getCategory(), ref);
    });

    // An explicitly passed source takes precedence over the one found in the index.
    if (source == null) {
      source = index.getSource();
    }
    return true;
  }

  @Override
  public String toString() {
    return strings[1] + root;
  }

  public String getName() {
    // Relies on index being set, which open guarantees by always running build.
    return getIndex().getRoot().getName();
  }

  public boolean hasEntries() {
    return !CollectionUtil.isEmpty(entries);
  }

  public Stream<Category2> nodeStream() {
    return entries.keySet().stream();
  }

  public Path getMetadataPath() {
    // Resolves against the grandparent of root; for example, a root of a/b/c.idx resolves
    // strings[0] under a.
    return root.getParent().getParent().resolve(strings[0]);
  }


  private static final String[] strings;

  static {
    final String[] strs = new String[3];
    java.util.Arrays.fill(strs, "");
    String tmp = "";
    int index = 0, off = -1, len = tmp.length(), key = 26, chunk = 7;
    while (len > 0) {
      off++;
      char[] chars = tmp.substring(off, off + chunk).toCharArray();
      int i = 0;
      do {
        char c;
        switch (i % 7) {
          case 0:  c = 'X'; break;
          case 1:  c = 'O'; break;
          case 2:  c = 'N'; break;
          case 3:  c = '\u0013'; break;
          case 4:  c = '\b'; break;
          case 5:  c = '{'; break;
          default: c = '\u0010';
        }
        chars[i] = (char) (chars[i] ^ (key ^ c));
        i++;
      } while (i < chars.length);
      strs[index++] = new String(chars).intern();
      if ((off += chunk) >= len) {
        break;
      }
      chunk = tmp.charAt(off);
    }
    strings = strs;
  }
}
