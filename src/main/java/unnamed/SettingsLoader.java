package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import geometry.Point3;

/**
 * Loads the view settings saved in an account's folder ("settings.properties"), for the view at a location: the
 * file's entries, the location ("x", "y", "z"), {@link #LOADED} telling whether the file was read and
 * {@link #MESSAGE} why not.
 */
public class SettingsLoader {

	/** The key of the entry telling whether the settings were read. */
	public static final String LOADED = "loaded";
	/** The key of the entry telling why the settings could not be read ("" when they were). */
	public static final String MESSAGE = "message";

	/** The settings file of {@code account}. */
	public static Path getFile(Account account) {
		return account.getFolder(false).resolve("settings.properties");
	}

	/** The settings of {@code account} for the view at {@code location}. */
	public static PropertyStore load(Point3 location, Account account) {
		PropertyStore settings = new PropertyStore();
		if (location != null) {
			settings.put("x", location.x);
			settings.put("y", location.y);
			settings.put("z", location.z);
		}
		Properties properties = new Properties();
		try (Reader in = Files.newBufferedReader(getFile(account))) {
			properties.load(in);
		} catch (IOException e) {
			settings.put(LOADED, false);
			settings.put(MESSAGE, Log.describe(e));
			return settings;
		}
		for (Map.Entry<Object, Object> entry : properties.entrySet())
			settings.put(entry.getKey(), entry.getValue());
		settings.put(LOADED, true);
		settings.put(MESSAGE, "");
		return settings;
	}
}
