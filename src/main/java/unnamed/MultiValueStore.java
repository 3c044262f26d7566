package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stores several text values per key, in the order they were added. */
public class MultiValueStore {

	/** The section of the statistics of a load. */
	public static final String sectionFour = "Statistics";

	/** The section of the items an import marked. */
	public static final String sectionTwo = LogCategory.sectionTwo;

	private final Map<String, List<String>> values = new LinkedHashMap<>();

	public synchronized void add(String key, String value) {
		values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public synchronized boolean isEmpty() {
		return values.isEmpty();
	}

	public synchronized void clear() {
		values.clear();
	}

	/** The values stored under {@code key} (empty when none). */
	public synchronized List<String> getEntries(String key) {
		return new ArrayList<>(values.getOrDefault(key, List.of()));
	}

	/** One "key: value" line per stored value. */
	public synchronized String toText() {
		StringBuilder sb = new StringBuilder();
		values.forEach((k, list) -> list.forEach(v -> sb.append(k).append(": ").append(v).append('\n')));
		return sb.toString();
	}
}
