package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/** Collects the points that the isolating elements of a scene take in and its excluding elements leave out. */
public final class CandidateCollector {

	private CandidateCollector() {
	}

	/**
	 * The points of {@code points} inside any of the {@code included} elements and outside all {@code excluded} ones
	 * (see {@link FilterGroup#combinePredicates}), each made by {@code factory}; at most {@code limit} of them when
	 * {@code limit} is positive. The points are given in {@code model}'s coordinates, at detail {@code level};
	 * {@code existing} receives contour sets made on the way (none for plain points).
	 */
	public static List<Candidate> collect(List<Element2> included, List<Candidate> points, List<Element2> excluded,
			Account model, int level, boolean retain, int limit, Block bounds, int offset,
			Function<Candidate, Candidate> factory, Map<ContourSet, ContourSet> existing) {
		List<Candidate> collected = new ArrayList<>();
		if (points == null)
			return collected;
		Predicate<Candidate> filter = FilterGroup.combinePredicates(included, excluded, CombineMode.UNION, null, bounds);
		for (int i = offset; i < points.size(); i++) {
			Candidate p = points.get(i);
			if (filter == null || filter.test(p)) {
				collected.add(factory == null ? p : factory.apply(p));
				if (limit > 0 && collected.size() >= limit)
					break;
			}
		}
		return collected;
	}
}
