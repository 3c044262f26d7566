package unnamed;

/** Holds an opaque array of texts, read as a guard by its callers; null is the safe value. */
public final class StringPool {

	private static String[] all;

	private StringPool() {
	}

	public static String[] getAll() {
		return all;
	}
}
