package unnamed;

/** Holder of a build flag. */
public class BuildFlags {

	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}
}
