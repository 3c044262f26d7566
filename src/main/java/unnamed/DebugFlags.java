package unnamed;

/** Debug switches of the program. */
public class DebugFlags {

	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}
}
