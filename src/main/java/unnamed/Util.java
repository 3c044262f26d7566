package unnamed;

import app.image.Converter;
import app.image.Loader2;
import app.image.PathOpener;

import java.nio.file.Path;
import java.util.function.Function;

/** Helpers of the image sources. */
public final class Util {

	private Util() {
	}

	/** A loader of the files named relative to the folder of the file {@code location} gives for {@code settings}, found through {@code converter}. */
	public static Loader2<Path> createCache(Candidate2 settings, Function<Candidate2, Path> location, Converter converter) {
		Path base = location.apply(settings);
		return new PathOpener(converter, base == null || base.getParent() == null ? Path.of("") : base.getParent());
	}
}
