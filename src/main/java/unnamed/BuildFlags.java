package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

/**
 * Holder of a build flag; and a project's launch file (a properties file): the project's key, tags, build data,
 * variables ("var.&lt;name&gt;") and overrides ("override.&lt;name&gt;"), read for a project session and written by it.
 */
public class BuildFlags {

	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

	/** The file {@code name} in folder {@code dir}. */
	public static File resolve(Path dir, String name) {
		return dir.resolve(name).toFile();
	}

	private File file;
	private final boolean site;
	private final java.util.Properties values = new java.util.Properties();
	private final PropertyStore variables = new PropertyStore();
	private final PropertyStore overrides = new PropertyStore();
	private String launchFileName;

	/**
	 * The launch file {@code file} (for a folder: its launch file, of a site when {@code site}); read now when
	 * {@code read} and it exists.
	 */
	public BuildFlags(File file, boolean read, boolean site) {
		this.site = site;
		this.file = file.isDirectory() ? new File(file, (site ? LaunchMode.SITE_MYP : LaunchMode.MYP).getFileName()) : file;
		if (read)
			reloadAll();
	}

	public File getFile() {
		return file;
	}

	public boolean isSite() {
		return site;
	}

	/** Forgets what was read. */
	public void clearAll() {
		values.clear();
		variables.clear();
		overrides.clear();
	}

	/** Reads the file (when it exists). */
	public void reloadAll() {
		if (!file.isFile())
			return;
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			values.load(in);
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
		}
		for (String name : values.stringPropertyNames()) {
			if (name.startsWith("var."))
				variables.put(name.substring(4), values.getProperty(name));
			else if (name.startsWith("override."))
				overrides.put(name.substring(9), values.getProperty(name));
		}
	}

	/** The name of the launcher file the launch file names (written with it). */
	public void setLaunchFileName(String name) {
		this.launchFileName = name;
	}

	/**
	 * Writes the launch file {@code target} for {@code session} ({@code mode}: how it is launched): the session's key and
	 * licence text, its configuration and the variables and overrides; whether it was written.
	 */
	public boolean apply(ProjectSession session, File target, LaunchMode mode) {
		java.util.Properties out = new java.util.Properties();
		session.getConfigMap().forEach(out::setProperty);
		if (session.getKey() != null)
			out.setProperty("key", session.getKey());
		out.setProperty("mode", mode.name());
		if (launchFileName != null)
			out.setProperty("launcher", launchFileName);
		for (java.util.Map.Entry<Object, Object> e : variables.entries())
			out.setProperty("var." + e.getKey(), String.valueOf(e.getValue()));
		for (java.util.Map.Entry<Object, Object> e : overrides.entries())
			out.setProperty("override." + e.getKey(), String.valueOf(e.getValue()));
		try (Writer writer = Files.newBufferedWriter(target.toPath())) {
			out.store(writer, mode.getFileName());
			file = target;
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return false;
		}
	}

	private String get(String key) {
		return values.getProperty(key, "");
	}

	private int getInt(String key) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The variables: tokens the project's texts are filled with. */
	public PropertyStore getVariables() {
		return variables;
	}

	/** The overrides of the project's settings. */
	public PropertyStore getOverrides() {
		return overrides;
	}

	/** The licence text of the launch file ("license"). */
	public String getText() {
		return get("license");
	}

	public String getKey() {
		return get("key");
	}

	public String getTag() {
		return get("tag");
	}

	public Object getTagObject() {
		return values.get("tagObject");
	}

	public String getCategory() {
		return get("category");
	}

	public String getSubCategory() {
		return get("subCategory");
	}

	public String getBuild() {
		return get("build");
	}

	public String getRevision() {
		return get("revision");
	}

	public String getVersion() {
		return get("version");
	}

	public String getDescription() {
		return get("description");
	}

	public String getLocale() {
		return get("locale");
	}

	public String getLocation() {
		return get("location");
	}

	public String getStatus() {
		return get("status");
	}

	public String getExtra() {
		return get("extra");
	}

	public String getExtraText() {
		return get("extraText");
	}

	public String getMode() {
		return get("mode");
	}

	public String getChannel() {
		return get("channel");
	}

	public String getTheme() {
		return get("theme");
	}

	public String getLabel() {
		return get("label");
	}

	public String getGroup() {
		return get("group");
	}

	public String getOwnerRef() {
		return get("ownerRef");
	}

	public String getNote() {
		return get("note");
	}

	public String getComment() {
		return get("comment");
	}

	public int getCount() {
		return getInt("count");
	}

	public int getVersionCode() {
		return getInt("versionCode");
	}

	/** The build date ("buildDate", the program's date format), or null. */
	public Date getBuildDate() {
		try {
			return get("buildDate").isEmpty() ? null : DateFormatter.getDateFormat().parse(get("buildDate"));
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** Whether the launch file forces the project ("forced"). */
	public boolean isForcedFlag() {
		return Boolean.parseBoolean(get("forced"));
	}

	public boolean isLegacy() {
		return Boolean.parseBoolean(get("legacy"));
	}
}
