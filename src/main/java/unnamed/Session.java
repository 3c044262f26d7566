package unnamed;

import java.nio.file.Path;

/** Owner of a bit-set scan: its visitors publish their results into {@link #scanState}. */
public class Session {

	final ScanStateBase scanState = new ScanStateBase(this);
	private final Settings settings = new Settings(this);

	/** The settings of the session: the user working in it. */
	public static class Settings {
		private final Account user = new Account(System.getProperty("user.name"));
		private final Session preferences;

		Settings(Session preferences) {
			this.preferences = preferences;
		}

		/** The session the settings belong to. */
		public Session getPreferences() {
			return preferences;
		}

		public Account getUser() {
			return user;
		}

		/** Whether the settings are complete: they name the user. */
		public boolean isComplete() {
			return user.getName() != null && !user.getName().isEmpty();
		}
	}

	public Settings getSettings() {
		return settings;
	}

	/** The type of the files a project tracks. */
	public static final ExtensionFileType FILE_FILTER = new ExtensionFileType("prf");

	/** The pivot mode of the measuring tools. */
	private static PivotKind pivotMode = PivotKind.DEFAULT;

	public static PivotKind getPivotMode() {
		return pivotMode;
	}

	/** The session of the program's controller. */
	public static Session getCurrent() {
		return Controller.getInstance().getSettings().getPreferences();
	}

	/** The project folder: where its files are saved, tracked and imported from. */
	public Path getProjectPath() {
		return getDestinationFolder(null, false);
	}

	/** Where the files made in this session come from: its user's name. */
	public String getOrigin() {
		return settings.getUser().getName();
	}

	/** The name of the selected data section: the current project's name. */
	public String getSectionName() {
		Transforms t = Session2.getInstance().getTransforms();
		return t == null ? "" : t.getName();
	}

	private static String language = load().getProperty("language", "");
	private static String rowHeightMode = load().getProperty("rowHeight", "");
	private boolean licenseResetRequested;

	/** The session file: "session.properties" in the user's data directory. */
	private static Path sessionFile() {
		return AppContext.getInstance().getDataDir().resolve("session.properties");
	}

	private static java.util.Properties load() {
		java.util.Properties properties = new java.util.Properties();
		try (java.io.Reader in = java.nio.file.Files.newBufferedReader(sessionFile())) {
			properties.load(in);
		} catch (java.io.IOException e) {
			// no saved session yet
		}
		return properties;
	}

	/** Writes the session's settings (its language) to the session file of the data directory. */
	public void save() {
		java.util.Properties properties = load();
		properties.setProperty("language", language);
		properties.setProperty("rowHeight", rowHeightMode);
		try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(sessionFile())) {
			properties.store(out, null);
		} catch (java.io.IOException e) {
			Log.logger.error(e);
		}
	}

	/** Writes the session's settings while {@code transforms} is the current project (see {@link #save()}). */
	public void save(Transforms transforms) {
		save();
	}

	/** The row height of the data path tables ("compact", "medium", "large"; "" when never chosen). */
	public String getRowHeightMode() {
		return rowHeightMode;
	}

	/** Sets the row height mode, written with the next {@link #save()}. */
	public void setRowHeightMode(String mode) {
		rowHeightMode = mode;
	}

	/** The data root of {@code transforms}: its output folder. */
	public Path getRootPath(Transforms transforms) {
		return getDestinationFolder(transforms, false);
	}

	/** The data root of {@code transforms} as text. */
	public String getPathString(Transforms transforms) {
		return getRootPath(transforms).toString();
	}

	/** Sets the language of the user interface, written with the next {@link #save()}. */
	public static void saveLanguage(String lang) {
		language = lang;
	}

	/** The tag of the session's own files: the language of the user interface. */
	public static String getFileTag() {
		return language;
	}

	/** The user's home folder, ending with a separator. */
	public String getHomePath() {
		return System.getProperty("user.home") + java.io.File.separator;
	}

	/** Passes {@code text} on to the session's log. */
	public void report(String text) {
		Log.logger.info(text);
	}

	/** The folder of the cached licence files: "cache" in the user's data directory. */
	public Path getCacheDirectory() {
		return AppContext.getInstance().getDataDir().resolve("cache");
	}

	/** The prefix of the session's licence files: the application product's. */
	public String getLicensePrefix() {
		return LicenceProduct.MYSURVEYAPPLICATION.getPrefix();
	}

	/** The path the name of the session's licence file is built on: the prefix in the project folder. */
	public String getLicenseBasePath() {
		return getProjectPath().resolve(getLicensePrefix()).toString();
	}

	/** The licensed item the session needs: the application product. */
	public String getProductItem() {
		return LicenceProduct.MYSURVEYAPPLICATION.name();
	}

	public boolean isLicenseResetRequested() {
		return licenseResetRequested;
	}

	public void setLicenseResetRequested(boolean requested) {
		this.licenseResetRequested = requested;
	}

	/** The output folder of {@code transforms} (the project folder for null), made first when {@code create}. */
	public Path getDestinationFolder(Transforms transforms, boolean create) {
		Path folder = AppContext.getInstance().getFolders().getOutputDirectory(transforms);
		if (create)
			folder.toFile().mkdirs();
		return folder;
	}

	private Path lastPath = FileUtil.EMPTY_PATH;

	/** The scene path the browser showed last. */
	public Path getLastPath() {
		return lastPath;
	}

	public void setLastPath(Path lastPath) {
		this.lastPath = lastPath;
	}
}
