package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Gathers the points that pass all the elements given: inside those that isolate, outside those that exclude. */
final class Collector {

	private Collector() {
	}

	/**
	 * Those of {@code points} that pass every element of {@code included} and of {@code excluded} (each element's
	 * filter tells, an excluding one keeping what lies outside it), each made by {@code factory}, at most {@code limit}
	 * of them (0: all). {@code space}, {@code level}, {@code includeAll}, {@code queries}, {@code mode} and
	 * {@code progress} are those of the caller, which an in-memory gathering has no use for.
	 */
	static List<Candidate> collect(List<? extends Element2> included, List<Candidate> points,
			List<? extends Element2> excluded, Transforms space, int level, boolean includeAll, int limit,
			Map<Object, DeviceQuery> queries, int mode, Function<Candidate, Candidate> factory, ProgressPanel progress) {
		List<Element2> elements = new ArrayList<>(included);
		elements.addAll(excluded);
		List<Candidate> kept = new ArrayList<>();
		for (Candidate p : points) {
			if (limit > 0 && kept.size() >= limit)
				break;
			boolean passes = true;
			for (Element2 element : elements)
				passes &= element.getFilter() == null || element.getFilter().test(p);
			if (passes)
				kept.add(factory.apply(p));
		}
		return kept;
	}
}
