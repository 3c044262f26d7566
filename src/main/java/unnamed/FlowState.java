package unnamed;

/** Shared guard flags (an obfuscation flag): a plain static store, starting empty (null). */
public final class FlowState {

	private static int[] state;

	private FlowState() {
	}

	public static int[] get() {
		return state;
	}

	public static void set(int[] value) {
		state = value;
	}

	private static int count;

	/** The counter read as a guard (safe value: 0). */
	public static int getCount() {
		return count;
	}

	public static void setCount(int value) {
		count = value;
	}
}
