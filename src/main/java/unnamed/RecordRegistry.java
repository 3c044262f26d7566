package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The records of the files of the open projects (singleton), made as the projects' folders are read. */
public class RecordRegistry {

	private static final RecordRegistry instance = new RecordRegistry();
	private final Map<Path, CatalogRecord> records = new ConcurrentHashMap<>();

	public static RecordRegistry getInstance() {
		return instance;
	}

	/** The record of file {@code location}, or null when it has none. */
	public CatalogRecord get(Path location) {
		return records.get(location.toAbsolutePath());
	}

	/**
	 * The records of the files in {@code project}'s folder ({@code recursive}: and its subfolders); {@code create}: a file
	 * without a record gets one, else it is left out.
	 */
	public List<CatalogRecord> findRecords(ProjectSession project, boolean create, boolean recursive) {
		List<CatalogRecord> found = new ArrayList<>();
		if (project.getPath() != null)
			collect(project.getPath().toFile(), create, recursive, found);
		return found;
	}

	private void collect(File dir, boolean create, boolean recursive, List<CatalogRecord> found) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive)
					collect(file, create, true, found);
				continue;
			}
			Path path = file.toPath().toAbsolutePath();
			CatalogRecord record = create ? records.computeIfAbsent(path, CatalogRecord::new) : records.get(path);
			if (record != null)
				found.add(record);
		}
	}
}
