package unnamed;

import geometry.Transform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** A file of the project, by its path; the file holds a transform. */
public class FileEntry2 {

	private final Path path;

	public FileEntry2(Path path) {
		this.path = path;
	}

	/** The 4x4 matrix the file holds (16 numbers row by row, separated by white space), or null when it holds none. */
	public Transform getTransform() {
		try {
			String[] numbers = Files.readString(path).trim().split("\\s+");
			Transform transform = new Transform();
			for (int i = 0; i < 16; i++)
				transform.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
			return transform;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}
}
