package unnamed;

/** A guard level (an obfuscation flag): a plain static store, 0 unless set. */
public final class Level {

	private static int level;

	private Level() {
	}

	public static int level() {
		return level;
	}

	public static void setLevel(int value) {
		level = value;
	}
}
