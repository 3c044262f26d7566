package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** Makes the project's file entries. */
public final class ItemHelper {

	private ItemHelper() {
	}

	/** The entry of the file at {@code path}, or null when there is no such file. */
	public static FileEntry2 newItemFromPath(Path path) {
		return Files.isRegularFile(path) ? new FileEntry2(path) : null;
	}
}
