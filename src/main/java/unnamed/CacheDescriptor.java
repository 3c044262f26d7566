package unnamed;

import java.nio.file.Path;

/** A saved cache: a named data file, listed with the saved filters. */
public class CacheDescriptor extends FileFormat {

	private final String name;
	private final Path data;

	public CacheDescriptor(String name, Path data) {
		super(null);
		this.name = name;
		this.data = data;
	}

	/** The file holding the cached data. */
	public Path getData() {
		return data;
	}

	/** Applies {@code filter} to the files of {@code context}. */
	public static void applyFilter(FileFilterDescriptor filter, WorkspaceContext context) {
		context.setFilter(filter);
	}

	@Override
	public String toString() {
		return name + " (" + data + ")";
	}
}
