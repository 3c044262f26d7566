package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The saved filters and caches of the workspace, and the filter currently applied. */
public class FilterManager {

	private static final FilterManager instance = new FilterManager();

	private final List<FileFilterDescriptor> filters = new ArrayList<>();
	private final List<CacheDescriptor> caches = new ArrayList<>();
	private FileFilterDescriptor currentFilter;

	private FilterManager() {
		currentFilter = new FileFilterDescriptor("*");
		filters.add(currentFilter);
	}

	public static FilterManager getInstance() {
		return instance;
	}

	/** The workspace the filters work on. */
	public static Workspace getWorkspace() {
		return Workspace.getInstance();
	}

	/** The saved filters, then, with {@code withCaches}, the saved caches. */
	public static FileFormat[] getAll(boolean withCaches) {
		List<FileFormat> all = new ArrayList<>(instance.filters);
		if (withCaches)
			all.addAll(instance.caches);
		return all.toArray(new FileFormat[0]);
	}

	/** Saves {@code item}, a filter or a cache. */
	public void add(FileFormat item) {
		if (item instanceof FileFilterDescriptor)
			filters.add((FileFilterDescriptor) item);
		else if (item instanceof CacheDescriptor)
			caches.add((CacheDescriptor) item);
	}

	public FileFilterDescriptor getCurrentFilter() {
		return currentFilter;
	}

	/** Makes {@code item} the current filter when it is one. */
	public void setCurrentFilter(FileFormat item) {
		if (item instanceof FileFilterDescriptor)
			currentFilter = (FileFilterDescriptor) item;
	}
}
