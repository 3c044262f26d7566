package unnamed;

/** Guard state (an opaque value read by its callers); null is the safe value. */
public class GuardState {

	private static String[] state;

	public static String[] getState() {
		return state;
	}

	public static void setState(String[] value) {
		state = value;
	}
}
