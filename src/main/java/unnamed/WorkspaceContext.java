package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The working state of the workspace: the cache loaded into it and the filter applied to its files. */
public class WorkspaceContext {

	private CacheDescriptor cache;
	private List<String> entries = List.of();
	private FileFilterDescriptor filter;

	/** Loads the lines of {@code data} as the entries of {@code cache}. */
	public void load(CacheDescriptor cache, Path data) {
		try {
			this.entries = Files.readAllLines(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		this.cache = cache;
	}

	public CacheDescriptor getCache() {
		return cache;
	}

	public List<String> getEntries() {
		return entries;
	}

	public FileFilterDescriptor getFilter() {
		return filter;
	}

	public void setFilter(FileFilterDescriptor filter) {
		this.filter = filter;
	}

}
