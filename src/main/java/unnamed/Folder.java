package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A folder of items in the model tree: a folder on disk and the records of the files exported into it. */
public class Folder {

	private final File location;
	private final Entries entries = new Entries();

	public Folder(File location) {
		this.location = location;
	}

	public File getLocation() {
		return location;
	}

	public Entries getEntries() {
		return entries;
	}

	/** Adds {@code entry}; with {@code replace}, in place of an entry of the same file. */
	public void add(ExportContext entry, boolean replace) {
		if (replace)
			entries.list.removeIf(e -> e.getPath() != null && e.getPath().equals(entry.getPath()));
		entries.list.add(entry);
	}

	/** The records of the files in the folder. */
	public class Entries {
		private final List<ExportContext> list = new CopyOnWriteArrayList<>();

		/** A new record of {@code file} in the folder (not added yet). */
		public ExportContext createEntry(File file) {
			ExportContext entry = new ExportContext();
			entry.setPath(file.toPath());
			return entry;
		}

		public List<ExportContext> list() {
			return list;
		}
	}
}
