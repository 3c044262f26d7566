package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.nio.file.Paths;

/** The application's project context (singleton): its file, folders, text conventions and theme. */
public class AppContext {

	/** The quote characters wrapped around quoted parameters. */
	public static String quotes = "\"";

	private static AppContext instance;
	private static String themeName;

	private Path filePath = Paths.get(System.getProperty("user.dir")).resolve(AppContext.class.getSimpleName());

	/** The folders of a project. */
	public class Folders {
		/** The output directory for {@code transforms}: a directory of that name beside the project file. */
		public Path getOutputDirectory(Transforms transforms) {
			Path dir = getFilePath().toAbsolutePath().getParent();
			return transforms == null ? dir : dir.resolve(transforms.getName());
		}
	}

	private final ArrayList<FrameTransform> sequences = new ArrayList<>();
	private final PropertyStore settings = new PropertyStore();

	public static synchronized AppContext getInstance() {
		if (instance == null)
			instance = new AppContext();
		return instance;
	}

	/** The project (or settings) file; its directory holds the project's output. */
	public Path getFilePath() {
		return filePath;
	}

	public void setFilePath(Path filePath) {
		this.filePath = filePath;
	}

	/** The camera sequences of the project. */
	public ArrayList<FrameTransform> getSequences() {
		return sequences;
	}

	public void addSequence(FrameTransform sequence) {
		sequences.add(sequence);
	}

	/** Replaces the stored sequence equal to {@code sequence} by it. */
	public void updateSequence(FrameTransform sequence) {
		int i = sequences.indexOf(sequence);
		if (i >= 0)
			sequences.set(i, sequence);
	}

	/** The directory of the program's configuration files: the working directory. */
	public Path getConfigDir() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/** The directory of the user's data and settings files: the directory of the settings file. */
	public Path getDataDir() {
		return getFilePath().toAbsolutePath().getParent();
	}

	/** The project's settings. */
	public PropertyStore getSettings() {
		return settings;
	}

	public Folders getFolders() {
		return new Folders();
	}

	public static void setThemeName(String name) {
		themeName = name;
	}
}
