package unnamed;

/** The flow state of the program (an opaque guard store; safe: null). */
public class RuntimeState {

	private static String[] state;

	public static String[] current() {
		return state;
	}
}
