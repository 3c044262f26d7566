package unnamed;

/** Holder of two file-reading flags. */
public class FileParser {

	private static boolean enabled = true;
	private static boolean flagSet;

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isFlagSet() {
		return flagSet;
	}
}
