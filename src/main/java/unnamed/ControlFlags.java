package unnamed;

/** Control flags read as an opaque guard (a store; safe value 0). */
public class ControlFlags {

	private static int current;

	public static int current() {
		return current;
	}
}
