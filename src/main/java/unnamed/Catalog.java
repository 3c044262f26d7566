package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Catalog of a surface's candidates (by name) and dock items (by location key). */
public class Catalog {

	private final List<Candidate2> candidates = new ArrayList<>();
	private final Map<String, DockItem> items = new LinkedHashMap<>();

	public void add(Candidate2 candidate) {
		candidates.add(candidate);
	}

	public void put(String key, DockItem item) {
		items.put(key, item);
	}

	/** The candidate called {@code name} whose label is {@code label} (an empty label matches any), or null. */
	public Candidate2 findByName(String name, String label) {
		for (Candidate2 c : candidates) {
			if (c.getName().equals(name) && (label == null || label.isEmpty() || label.equals(c.getLabel())))
				return c;
		}
		return null;
	}

	/** The candidates, in the order they were added. */
	public Set<Candidate2> getEntries() {
		return new LinkedHashSet<>(candidates);
	}

	/** The top item of the tree of the first item stored, or null while there is none. */
	public DockItem getRoot() {
		return items.isEmpty() ? null : items.values().iterator().next().getTopNode();
	}

	/** Whether a candidate called {@code name} is in the catalog ({@code includeOwn} false: other than {@code entity}'s own). */
	public boolean matches(Entity entity, String name, boolean includeOwn) {
		Candidate2 found = findByName(name, "");
		return found != null && (includeOwn || entity == null || found != entity.candidate);
	}

	/** The item stored under {@code key}, or null. */
	public DockItem find(String key) {
		return items.get(key);
	}
}
