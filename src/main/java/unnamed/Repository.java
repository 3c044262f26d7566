package unnamed;

import java.util.List;

/** A store of project entries (see {@link ProjectRegistry}). */
public interface Repository {
	/** The entries, in the store's order. */
	List<ProjectEntry> sortedItems();
}
