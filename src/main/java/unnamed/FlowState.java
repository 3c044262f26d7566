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
}
