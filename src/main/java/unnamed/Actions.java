package unnamed;

import java.io.File;

/** The files of the program's actions: where an action writes when it is given no file. */
public final class Actions {

	private Actions() {
	}

	/** The file an action writes to by default: {@code actions.log} in the settings folder. */
	public static File getDefaultFile() {
		return AppContext.getInstance().getDataDir().resolve("actions.log").toFile();
	}
}
