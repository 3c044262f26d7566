package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** The file of a project (an account's data file): where it is and whether it may be written. */
public class ProjectFile {

	private final Path path;

	public ProjectFile(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	/** Whether the file may be written: it is writable, or it does not exist yet in a writable folder. */
	public boolean isWritable() {
		if (Files.exists(path))
			return Files.isWritable(path);
		Path folder = path.toAbsolutePath().getParent();
		return folder != null && Files.isWritable(folder);
	}

	private SpatialIndexBase engine;

	/** The spatial index of the project's points, or null before one is opened. */
	public SpatialIndexBase getEngine() {
		return engine;
	}

	public void setEngine(SpatialIndexBase engine) {
		this.engine = engine;
	}
}
