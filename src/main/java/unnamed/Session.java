package unnamed;

import java.nio.file.Path;

/** Owner of a bit-set scan: its visitors publish their results into {@link #scanState}. */
public class Session {

	final ScanStateBase scanState = new ScanStateBase(this);
	private final Settings settings = new Settings();

	/** The settings of the session: the user working in it. */
	public static class Settings {
		private final Account user = new Account(System.getProperty("user.name"));

		public Account getUser() {
			return user;
		}
	}

	public Settings getSettings() {
		return settings;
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
