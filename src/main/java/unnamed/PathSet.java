package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The sources found for a build, the root of the device they are read from, and their number of points. */
public class PathSet {

	public final List<Source> sources;

	public final Path root;

	public final long pointCount;

	public PathSet(List<Source> sources, Path root) {
		this.sources = sources;
		this.root = root;
		long points = 0;
		if (sources != null) {
			for (Source source : sources) {
				points += source.pointCount();
			}
		}
		this.pointCount = points;
	}
}
