package unnamed;

import java.nio.file.Path;

/** Where the exports of each folder (account) go: the project's output folders. */
public class FolderSettings {

	private static final FolderSettings instance = new FolderSettings();

	public static FolderSettings getInstance() {
		return instance;
	}

	/** The export folder of {@code user}: its output directory beside the project file. */
	public Path getDirectory(Transforms user) {
		return AppContext.getInstance().getFolders().getOutputDirectory(user);
	}

	/**
	 * The folder used when the export folder of {@code user} cannot be made: a folder of the user's name in the
	 * documents folder, made unless {@code existingOnly}.
	 */
	public Path resolveDirectory(Transforms user, boolean existingOnly) {
		Path dir = AppContext.getInstance().getDocumentsDir();
		if (user != null)
			dir = dir.resolve(user.getName());
		if (!existingOnly)
			dir.toFile().mkdirs();
		return dir;
	}
}
