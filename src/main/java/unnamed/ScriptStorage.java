package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/** Keeps the file last opened by each file dialog, by the dialog's key, in "scripts.properties" of the data directory. */
public class ScriptStorage {

	private static Path storeFile() {
		return AppContext.getInstance().getDataDir().resolve("scripts.properties");
	}

	private static Properties read() {
		Properties properties = new Properties();
		try (Reader in = Files.newBufferedReader(storeFile())) {
			properties.load(in);
		} catch (IOException e) {
			// nothing kept yet
		}
		return properties;
	}

	/** A link to the file kept for {@code key}; an empty link when none is kept. */
	public static Scripts load(String key) {
		String path = read().getProperty(key);
		return path == null ? new Scripts() : new Scripts(Paths.get(path));
	}

	/** Keeps {@code path} for {@code key}. */
	public static void save(String key, Path path) {
		Properties properties = read();
		properties.setProperty(key, path.toString());
		try {
			Files.createDirectories(storeFile().getParent());
			try (Writer out = Files.newBufferedWriter(storeFile())) {
				properties.store(out, null);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
