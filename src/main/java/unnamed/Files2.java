package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/** File name and folder helpers. */
public class Files2 {

	/** The empty path (no file). */
	public static final Path EMPTY = java.nio.file.Paths.get("");

	/** {@code dir} with the names resolved against it in turn; null without a folder. */
	public static Path resolve(Path dir, String... names) {
		if (dir == null)
			return null;
		Path path = dir;
		for (String name : names)
			path = path.resolve(name);
		return path;
	}

	/** A new folder in the temporary folder, its name starting with {@code prefix}, removed when the program exits. */
	public static Path createTempFolder(String prefix, float maxAgeHours) throws IOException {
		Path folder = Files.createTempDirectory(prefix.isEmpty() ? "export" : prefix);
		folder.toFile().deleteOnExit();
		return folder;
	}

	/** The file named by {@code namer} for {@code baseName} in {@code folder}. */
	public static File createFile(String baseName, Path folder, FileNamer namer) {
		return folder.resolve(namer.name(baseName)).toFile();
	}

	/** Deletes {@code folder}, with its content when {@code recursive}; false when that failed. */
	public static boolean deleteDirectory(Path folder, boolean recursive) {
		try {
			if (recursive)
				FileUtils.deleteDirectory(folder.toFile());
			else
				Files.deleteIfExists(folder);
			return true;
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}

	/** {@code name} without {@code suffix} at its end; unchanged if it does not end with it. */
	public static String stripSuffix(String name, String suffix) {
		return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}

	/** {@code file} as an absolute path without redundant parts ({@code .}, {@code ..}); null for null. */
	public static File normalize(File file) {
		return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
	}

	/** Whether {@code file} is there to be written: made when missing. */
	public static boolean isReady(File file) {
		try {
			return (file.createNewFile() || file.exists()) && file.canWrite();
		} catch (IOException e) {
			return false;
		}
	}

	/** The text of {@code file}. */
	public static String readFile(Path file) throws IOException {
		return java.nio.file.Files.readString(file);
	}
}
