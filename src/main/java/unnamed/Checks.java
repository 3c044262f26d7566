package unnamed;

import java.io.File;

/** Checks of values that may be missing: empty texts, unset files. */
public final class Checks {

	private Checks() {
	}

	/** Whether {@code text} is null or empty. */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** Whether {@code file} is null or has an empty path. */
	public static boolean isUnset(File file) {
		return file == null || file.getPath().isEmpty();
	}
}
