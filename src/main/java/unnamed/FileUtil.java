package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** File system helpers. */
public class FileUtil {
	/** Where files go when no project folder is known: the user's home folder. */
	public static final Path DEFAULT_DIRECTORY = Paths.get(System.getProperty("user.home"));

	/** Whether {@code path} names an existing file or folder (false for none). */
	public static boolean exists(Path path) {
		return path != null && Files.exists(path);
	}

	/** The files of {@code type} in {@code dir} (and below it when {@code recursive}), sorted by name. */
	public static java.util.List<java.io.File> listFiles(java.io.File dir, FileFilter2 type, boolean recursive) {
		java.util.List<java.io.File> files = new java.util.ArrayList<>();
		java.io.File[] entries = dir.listFiles();
		if (entries == null)
			return files;
		java.util.Arrays.sort(entries);
		for (java.io.File f : entries) {
			if (f.isDirectory() && recursive)
				files.addAll(listFiles(f, type, true));
			else if (f.isFile() && f.getName().endsWith(type.getSuffix()))
				files.add(f);
		}
		return files;
	}

	/** The file of items that have none. */
	public static final java.io.File EMPTY_FILE = new java.io.File("");

	/** Makes the folder {@code dir} (with its parents when {@code parents}); false when it could not be made. */
	public static boolean createDirectory(Path dir, boolean parents) {
		try {
			if (parents)
				java.nio.file.Files.createDirectories(dir);
			else if (!java.nio.file.Files.isDirectory(dir))
				java.nio.file.Files.createDirectory(dir);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}

	/** Deletes {@code path}, a folder with its content when {@code recursive}; false when that failed. */
	public static boolean delete(Path path, boolean recursive) {
		try {
			if (recursive && java.nio.file.Files.isDirectory(path))
				org.apache.commons.io.FileUtils.deleteDirectory(path.toFile());
			else
				java.nio.file.Files.deleteIfExists(path);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}

	/** {@code path} without the extension of its file name. */
	public static String removeExtension(String path) {
		return org.apache.commons.io.FilenameUtils.removeExtension(path);
	}

	/** The empty path: no path chosen. */
	public static final Path EMPTY_PATH = Paths.get("");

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

	/** Same as {@link #prepare(Path)}. */
	public static void prepare(java.io.File file) {
		prepare(file.toPath());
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
	public static boolean isWritableFolder(Path directory, boolean create) throws IOException {
		if (create && !Files.exists(directory)) {
			Files.createDirectories(directory);
		}
		return Files.isDirectory(directory) && Files.isWritable(directory);
	}

	/** Makes {@code directory} (with its parents) when missing; with {@code clean}, empties it when it holds files. False (logged) when that fails. */
	public static boolean prepareDirectory(Path directory, boolean clean) {
		try {
			if (clean && Files.isDirectory(directory))
				org.apache.commons.io.FileUtils.cleanDirectory(directory.toFile());
			Files.createDirectories(directory);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** Whether {@code path} can be written: it, or the nearest folder above it that exists, is writable. */
	public static boolean isWritable(Path path) {
		Path p = path.toAbsolutePath();
		while (p != null && !Files.exists(p))
			p = p.getParent();
		return p != null && Files.isWritable(p);
	}

	/** The path of nothing: no path set. */
	public static final Path DEFAULT_PATH = EMPTY_PATH;
	public static final Path defaultPath = EMPTY_PATH;

	/** Whether the file {@code path} can be (over)written: it does not exist yet, or it can be read and written. */
	public static boolean isFree(String path) {
		java.io.File file = new java.io.File(path);
		return !file.exists() || isUsable(file);
	}

	/** Whether {@code file} can be read and written. */
	public static boolean isUsable(java.io.File file) {
		return file.canRead() && file.canWrite();
	}

	/** The file name of {@code path}. */
	public static Path toFileName(Path path) {
		return path.getFileName();
	}
}
