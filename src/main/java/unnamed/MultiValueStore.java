package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stores several text values per key, in the order they were added. */
public class MultiValueStore {

	/** The section of the statistics of a load. */
	public static final String sectionFour = "Statistics";

	private final Map<String, List<String>> values = new LinkedHashMap<>();

	public synchronized void add(String key, String value) {
		values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public synchronized void clear() {
		values.clear();
	}

	/** One "key: value" line per stored value. */
	public synchronized String toText() {
		StringBuilder sb = new StringBuilder();
		values.forEach((k, list) -> list.forEach(v -> sb.append(k).append(": ").append(v).append('\n')));
		return sb.toString();
	}
}
