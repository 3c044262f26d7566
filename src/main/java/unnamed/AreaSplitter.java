package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Gathers from spatial indexes the points that lie inside some elements and outside others. */
final class AreaSplitter {

	private AreaSplitter() {
	}

	/**
	 * The points of the {@code libs} inside every one of {@code included} and outside {@code excluded}, each made by
	 * {@code factory}, at most {@code limit} a library (0: all); {@code includeAll}: with the points of hidden entries,
	 * {@code flags}: how the libraries read them. {@code account}, {@code groupBase}, {@code queries} and
	 * {@code groupMap} are the caller's, which reading the libraries has no use for.
	 */
	static List<Candidate> split(List<? extends Element2> included, List<SpatialIndexBase> libs, List<Element2> excluded,
			Account account, int flags, boolean includeAll, int groupBase, Map<Object, DeviceQuery> queries, int limit,
			Function<? super Candidate, Candidate> factory, Map<DeviceQuery, DeviceQuery> groupMap) {
		List<Candidate> points = new ArrayList<>();
		for (SpatialIndexBase lib : libs)
			lib.loadEntries(new ArrayList<>(included), excluded, points, includeAll, flags, factory, limit);
		return points;
	}
}
