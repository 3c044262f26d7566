package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A site item (station) whose data lives in its own directory. */
public class DockItem {

	private final String name;
	private final Path directory;

	public DockItem(String name, Path directory) {
		this.name = name;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	/** Deletes the item's directory with its content, reporting the progress (0..100) to {@code task}; true on success. */
	public boolean deleteNode(BackgroundTask task) throws IOException {
		if (directory == null || !Files.exists(directory))
			return false;
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(directory)) {
			paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		int done = 0;
		for (Path p : paths) {
			Files.delete(p);
			done++;
			if (task != null)
				task.accept(100f * done / paths.size(), p.getFileName() == null ? File.separator : p.getFileName().toString());
		}
		return true;
	}
}
