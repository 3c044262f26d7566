package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/** Saves a profile group into its project file and tells how it went. */
public class ImportRunner {

	/** The start of the answer of a save that succeeded. */
	public static final String OK = "OK";

	/**
	 * Writes {@code profile} (its properties with name, description, reason, notes, status and whether it goes to
	 * validation) into the file of {@code entry}, which then stands for the profile. Answers {@link #OK} and the
	 * file's path, or the error.
	 */
	public static String doImport(FileSaveDialog dialog, Group2 profile, Session workspace, Controller source,
			String name, Path path, String description, String reason, String notes, FileEntry2 entry,
			boolean validate, String status) {
		Properties properties = new Properties();
		for (Map.Entry<Object, Object> e : profile.getProperties().entries()) {
			if (e.getValue() != null)
				properties.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		properties.setProperty("name", name);
		properties.setProperty("description", description);
		properties.setProperty("reason", reason);
		properties.setProperty("notes", notes);
		properties.setProperty("status", status);
		properties.setProperty("validate", Boolean.toString(validate));
		try {
			Files.createDirectories(path);
			try (OutputStream out = Files.newOutputStream(entry.getFilePath())) {
				properties.store(out, null);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return Log.describe(e);
		}
		profile.setProperty(Group2.PATH_KEY, entry.getPath(), true);
		return OK + " " + entry.getPath();
	}
}
