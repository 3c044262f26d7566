package unnamed;

import app.image.Backing;
import app.image.EvictingCache;
import app.image.Loader2;
import app.image.PathProvider;

import java.nio.file.Path;
import java.util.function.Function;

/** Helpers of the image sources. */
public final class Util {

	private Util() {
	}

	/** A loader of the files named relative to the file {@code location} gives for {@code settings}, loaded by {@code loader}. */
	public static Loader2<Path> createCache(Candidate2 settings, Function<Candidate2, Path> location, Loader2<Path> loader) {
		return new Loader2<Path>() {
			@Override
			public Backing load(EvictingCache cache, PathProvider<Path> key, Object... args) {
				return loadKey(cache, key.getKey(), args);
			}

			@Override
			public Backing loadKey(EvictingCache cache, Path key, Object... args) {
				Path base = location.apply(settings);
				Path dir = base == null ? null : base.getParent();
				return loader.loadKey(cache, dir == null ? key : dir.resolve(key), args);
			}
		};
	}
}
