package unnamed;

/** Switches of optional program features (guard store). */
public class FeatureFlags {

	private static boolean debugEnabled;

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	private static boolean enabled;

	/** Whether the optional plug-in features (bundled plug-ins, fixed cache folder) are on. */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}
}
