package unnamed;

/** State flags read as an opaque guard (a store; safe value: an empty array, so GridPanel adds each row button once). */
public class StateFlags {

	private static String[] values = new String[0];

	public static String[] get() {
		return values;
	}

	private static int flag;

	/** The flag read as a guard (safe value: 0). */
	public static int getFlag() {
		return flag;
	}
}
