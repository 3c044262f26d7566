package unnamed;

/** Guard flag of the 3D views (an opaque value read and toggled by its callers). */
public class ViewPreferences {

	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
