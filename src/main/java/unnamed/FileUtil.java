package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** File system helpers. */
public class FileUtil {
	/** Where files go when no project folder is known: the user's home folder. */
	public static final Path DEFAULT_DIRECTORY = Paths.get(System.getProperty("user.home"));

	/** The last-modified time of the file, or {@code fallback} when it cannot be read. */
	public static java.util.Date timestampOf(Path file, java.util.Date fallback) {
		try {
			return new java.util.Date(Files.getLastModifiedTime(file).toMillis());
		} catch (IOException e) {
			return fallback;
		}
	}

	/** The file name without its extension. */
	public static String nameOf(Path file) {
		String name = file.getFileName().toString();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The text in Unicode composed form (NFC). */
	public static String normalize(String text) {
		return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFC);
	}

	/** The text with each character not allowed in a file name (path separators, :*?"<>|, controls) replaced by '_'. */
	public static String sanitize(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	/** Creates the missing directories above {@code file}. */
	public static void prepare(Path file) {
		createDirectories(file.toAbsolutePath().getParent());
	}

	/** Creates the directory and its missing parents; false (logged) when that fails. */
	public static boolean createDirectories(Path directory) {
		try {
			Files.createDirectories(directory);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** Whether {@code directory} is a writable folder, made first (with its parents) when missing and {@code create} is set. */
	public static boolean b(Path directory, boolean create) throws IOException {
		if (create && !Files.exists(directory)) {
			Files.createDirectories(directory);
		}
		return Files.isDirectory(directory) && Files.isWritable(directory);
	}
}
