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

	/** The output folder of {@code transforms} (the project folder for null), made first when {@code create}. */
	public Path getDestinationFolder(Transforms transforms, boolean create) {
		Path folder = AppContext.getInstance().getFolders().getOutputDirectory(transforms);
		if (create)
			folder.toFile().mkdirs();
		return folder;
	}
}
