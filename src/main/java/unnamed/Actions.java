package unnamed;

import java.io.File;

/** The files of the program's actions: where an action writes when it is given no file. */
public final class Actions {

	private static final Actions instance = new Actions();

	private Actions() {
	}

	public static Actions getInstance() {
		return instance;
	}

	/** The rows of the list file {@code name} of the settings folder (none when it is missing). */
	public java.util.List<String> getList(String name) {
		java.nio.file.Path file = AppContext.getInstance().getDataDir().resolve(name);
		try {
			return java.nio.file.Files.exists(file) ? java.nio.file.Files.readAllLines(file) : new java.util.ArrayList<>();
		} catch (java.io.IOException e) {
			Log.logger.warn(Log.describe(e));
			return new java.util.ArrayList<>();
		}
	}

	/** The file an action writes to by default: {@code actions.log} in the settings folder. */
	public static File getDefaultFile() {
		return AppContext.getInstance().getDataDir().resolve("actions.log").toFile();
	}
}
