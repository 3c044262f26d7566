package unnamed;

import java.nio.file.Path;

/** Owner of a bit-set scan: its visitors publish their results into {@link #scanState}. */
public class Session extends AppContext {

	final ScanStateBase scanState = new ScanStateBase(this);
	private final Settings settings = new Settings(this);

	/** The settings of the session: the user working in it. */
	public static class Settings extends PropertyStore {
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

		/** The label of the edition the session's licence gives (UNDEFINED without a licence). */
		public String getModeName() {
			ItemProvider provider = preferences.getLicenseManager();
			return (provider == null ? EdfMode.UNDEFINED : provider.getEdfMode()).getLabel();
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

	/** The folder files of {@code transforms} are chosen from first: the last one used, else its data root. */
	public Path getPreferredPath(Transforms transforms) {
		return lastPath.toString().isEmpty() ? getRootPath(transforms) : lastPath;
	}

	/** The folder files of {@code transforms} are chosen from when the preferred one is missing: its output folder (made first when {@code create}). */
	public Path getFallbackPath(Transforms transforms, boolean create) {
		return getDestinationFolder(transforms, create);
	}

	// The launcher's session: the program's folders and settings (kept in the session file), and its project.

	private static final java.util.Properties prefs = load();
	private static int viewMode;
	private final java.util.Map<Object, Object> values = new java.util.HashMap<>();
	private ItemProvider provider;
	private ProjectModel project;
	private ProjectRegistry registry;
	private Path output;
	private Class<?> mainClass = Session.class;
	private String projectDir;

	/** A new session with the settings of the session file. */
	public static Session create() {
		return new Session();
	}

	/** The language of the user interface ("" when never chosen). */
	public static String getLanguage() {
		return language;
	}

	/** Sets the language of the user interface and writes it to the session file. */
	public static void setLanguage(String lang) {
		saveLanguage(lang);
		prefs.setProperty("language", lang);
		store();
	}

	/** The view mode of the main window (0: normal). */
	public static int getViewMode() {
		return viewMode;
	}

	public static void setViewMode(int mode) {
		viewMode = mode;
	}

	/** {@code name} in the form used for registry file names: trimmed and in Unicode composed form. */
	public static String normalize(String name) {
		return FileUtil.normalize(name.trim());
	}

	/** The account of the user the program runs for: its name is the name of the configuration. */
	public static Account getConfig() {
		return AppContext.getInstance().getCurrentUser();
	}

	/** The name of the folder of cached files in a project folder. */
	public static String getCacheDirName() {
		return "cache";
	}

	/** Deletes the cached licence files (see {@link LicenceCleaner}). */
	public static void clearCache() {
		LicenceCleaner.clean(null, new Session());
	}

	/** Whether another running program holds the project folder {@code folder}: a lock file of another live process lies in it. */
	public static boolean exists(Path folder) {
		java.io.File[] locks = folder.toFile().listFiles((dir, name) -> name.endsWith(Launcher.projectFileType.getSuffix()));
		if (locks == null)
			return false;
		String self = String.valueOf(ProcessUtils.getProcessId());
		for (java.io.File lock : locks) {
			String pid = FileFilter2.baseNameOf(lock.getName());
			if (!pid.equals(self) && ProcessUtils.isProcessRunning(pid))
				return true;
		}
		return false;
	}

	private static void store() {
		prefs.setProperty("language", language);
		prefs.setProperty("rowHeight", rowHeightMode);
		try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(sessionFile())) {
			prefs.store(out, null);
		} catch (java.io.IOException e) {
			Log.logger.error(e);
		}
	}

	private String pref(String key, String def) {
		return prefs.getProperty(key, def);
	}

	private void setPref(String key, String value) {
		prefs.setProperty(key, value);
	}

	/** Stores {@code value} under {@code key} for this run. */
	public void putSetting(Object key, Object value) {
		values.put(key, value);
	}

	/** The value stored under {@code key} for this run, or null. */
	public Object getSetting(Object key) {
		return values.get(key);
	}

	/** The folder of {@code transforms}' files: its output folder (made first when {@code create}). */
	public Path getBaseDir(Transforms transforms, boolean create) {
		return getDestinationFolder(transforms, create);
	}

	/** The folder the program's run files (its lock file) go to: the project folder. */
	public Path getTargetPath() {
		return projectDir != null ? java.nio.file.Paths.get(projectDir) : getProjectPath();
	}

	/** The project folder (see {@link #getProjectPath()}), made first when {@code create}. */
	public Path getProjectPath(boolean create) {
		return getDestinationFolder(null, create);
	}

	/** The folder of {@code project}, made first when {@code create}. */
	public Path getProjectPath(ProjectSession project, boolean create) {
		Path path = project.getPath();
		if (create)
			path.toFile().mkdirs();
		return path;
	}

	/** The folder the program is installed in (of its classes or jar), ending with a separator. */
	public String getWorkingDir() {
		try {
			Path location = java.nio.file.Paths.get(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
			Path dir = location.toFile().isDirectory() ? location : location.getParent();
			return dir + java.io.File.separator;
		} catch (java.net.URISyntaxException e) {
			return getBaseDir() + java.io.File.separator;
		}
	}

	public void setMainClass(Class<?> mainClass) {
		this.mainClass = mainClass;
	}

	/** Makes {@code dir} the project folder. */
	public void setProjectDir(String dir) {
		this.projectDir = dir;
	}

	/** The folder set as the output path ("dataDir"), the empty path when none is set. */
	public Path getDataPath() {
		return java.nio.file.Paths.get(pref("dataDir", ""));
	}

	/** The folder of the user's data: the output path, else the program's data folder. */
	public Path getDataDir() {
		Path path = getDataPath();
		return path.toString().isEmpty() ? AppContext.getInstance().getDataDir() : path;
	}

	public void setDataDir(String dir) {
		setPref("dataDir", dir);
	}

	/** Makes the folders of the run: the project folder. */
	public void prepareRun() {
		getTargetPath().toFile().mkdirs();
	}

	/** Whether the user can be asked (the program shows windows). */
	public boolean isInteractive() {
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	public String getProductName() {
		return BuildInfo.appName;
	}

	public String getVersion() {
		return BuildInfo.getVersion();
	}

	/** The name of the project: of the attached project, else of the project folder. */
	public String getProjectName() {
		if (project != null && project.getName() != null)
			return project.getName();
		Path name = getTargetPath().toAbsolutePath().getFileName();
		return name == null ? "" : name.toString();
	}

	/** The name the project registry of the user is kept under: the user's name. */
	public String getRootName() {
		return getOrigin();
	}

	/** The key of the session in the project registry: the project's name. */
	public String getKey() {
		return getProjectName();
	}

	/** The id of the session: the user and the program's process. */
	public String getSessionId() {
		return getUserName() + "@" + ProcessUtils.getProcessId();
	}

	/** The project folder as text. */
	public String getDirectory() {
		return getTargetPath().toString();
	}

	/** The output folder of {@code project} as text. */
	public String getDirectory(ProjectSession project) {
		return getProjectPath(project, false).toString();
	}

	/** The output folder of {@code project}, made first when {@code create}. */
	public Path getDirectory(ProjectSession project, boolean create) {
		return getProjectPath(project, create);
	}

	/** The settings of the session, which {@code project} is run with. */
	public Settings getSettings(ProjectSession project) {
		return settings;
	}

	/** The folder of the project registry files: the program's configuration folder. */
	public Path getConfigPath() {
		return AppContext.getInstance().getConfigDir();
	}

	/** The title of the warning about a missing output path: the program's name. */
	public String getWarningTitle() {
		return getProductName();
	}

	/** The text of the warning about a missing output path: the path. */
	public String getWarningText() {
		return getDataPath().toString();
	}

	/** The licence provider the program runs under. */
	public void setProvider(ItemProvider provider) {
		this.provider = provider;
	}

	public ItemProvider getLicenseManager() {
		return provider;
	}

	/** Makes {@code project} the project the session runs on. */
	public void setProvider(ProjectModel project) {
		this.project = project;
	}

	public void attach(ProjectModel project) {
		this.project = project;
	}

	public boolean hasProject() {
		return project != null;
	}

	public void setRegistry(ProjectRegistry registry) {
		this.registry = registry;
	}

	public ProjectRegistry getItemRegistry() {
		return registry;
	}

	/** The file the run's log is written to. */
	public void setOutput(Path output) {
		this.output = output;
	}

	/** The folder of the run's log files: the folder of the run's log, else the project folder. */
	public String getOutputDirectory() {
		return (output != null && output.getParent() != null ? output.getParent() : getTargetPath()).toString();
	}

	/** Forgets what this run stored (see {@link #putSetting}). */
	public void resetState() {
		values.clear();
	}

	/** Reads the settings of the session file anew. */
	public void reloadSettings() {
		prefs.clear();
		prefs.putAll(load());
	}

	/** Writes the settings to the session file. */
	public void commit() {
		store();
	}

	/** The look-and-feel theme chosen ("" for the default). */
	public String getTheme() {
		return pref("theme", "");
	}

	public void setTheme(String theme) {
		setPref("theme", theme);
	}

	/** Whether the program packs itself into the project's run folder at start ("autoLoad"). */
	public boolean isAutoLoad() {
		return Boolean.parseBoolean(pref("autoLoad", "false"));
	}

	/** The file name of the program packed into the run folder. */
	public String getRunName() {
		return BuildInfo.appName + ".jar";
	}

	/** The run folder of {@code project}. */
	public String getRunDirectory(ProjectSession project) {
		return getProjectPath(project, false).resolve("run").toString();
	}

	/** Whether the diagnostic log lists more ("verbose"). */
	public boolean isVerbose() {
		return Boolean.parseBoolean(pref("verbose", "false"));
	}

	/** The program's identity. */
	public AppInfo getApplicationInfo() {
		return new AppInfo(provider);
	}

	/** The work folder of {@code transforms}: the "workDir" setting, else its output folder. */
	public String getWorkDir(Transforms transforms) {
		return pref("workDir", getDestinationFolder(transforms, false).toString());
	}

	public void setWorkDir(String dir) {
		setPref("workDir", dir);
	}

	/** The download folder of {@code transforms}: the "downloadDir" setting, else its output folder. */
	public Path getDownloadDir(Transforms transforms) {
		return java.nio.file.Paths.get(pref("downloadDir", getDestinationFolder(transforms, false).toString()));
	}

	public void setDownloadDir(String dir) {
		setPref("downloadDir", dir);
	}

	/** The folder of cached files: the "cacheDir" setting, else {@link #getCacheDirectory()}. */
	public Path getCacheDir() {
		return java.nio.file.Paths.get(pref("cacheDir", getCacheDirectory().toString()));
	}

	public void setCacheDir(String dir) {
		setPref("cacheDir", dir);
	}

	public boolean isAutoSave() {
		return Boolean.parseBoolean(pref("autoSave", "false"));
	}

	public void setAutoSave(String autoSave) {
		setPref("autoSave", autoSave);
	}

	public boolean isAutoRemove() {
		return Boolean.parseBoolean(pref("autoRemove", "false"));
	}

	public void setAutoRemove(String autoRemove) {
		setPref("autoRemove", autoRemove);
	}

	/** The name shown for the user: the "displayName" setting, else the user's name. */
	public String getDisplayName() {
		return pref("displayName", getUserName());
	}

	public void setDisplayName(String name) {
		setPref("displayName", name);
	}

	/** The name of the user's profile: the user's name. */
	public String getProfileName() {
		return getUserName();
	}

	/** The folder of the colour palettes ("colorPath", "" for the default). */
	public String getColorPath() {
		return pref("colorPath", "");
	}

	/** Whether a setting is fixed by the site ("&lt;key&gt;.fixed"): the user cannot change it. */
	private boolean isFixed(String key) {
		return Boolean.parseBoolean(pref(key + ".fixed", "false"));
	}

	public boolean isDownloadDirFixed() {
		return isFixed("downloadDir");
	}

	public boolean isCacheDirFixed() {
		return isFixed("cacheDir");
	}

	public boolean isDataDirFixed() {
		return isFixed("dataDir");
	}

	public boolean isDisplayNameFixed() {
		return isFixed("displayName");
	}

	/** Writes the settings to the session file with {@code transforms} current, and makes its folders. */
	public void apply(Transforms transforms) {
		store();
		getDestinationFolder(transforms, true);
	}
}
