package unnamed;

/** A shared guard counter (an obfuscation flag): a plain static store starting at 0. */
public final class FlowCounter {

	private static int count;

	private FlowCounter() {
	}

	public static int get() {
		return count;
	}

	public static void set(int value) {
		count = value;
	}
}
