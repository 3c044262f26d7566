package unnamed;

/** Numeric tolerances of the platform, and the base of updaters run on the application context when objects refresh. */
public abstract class Platform2 {

	/** Smallest length or depth treated as non-zero. */
	public static final double EPSILON = 1e-9;

	private static String[] environment = new String[0];

	/** The environment guard (an opaque flag). */
	public static String[] getEnvironment() {
		return environment;
	}

	/** Brings {@code context} up to date after an object changed. */
	public abstract void update(AppContext4 context);
}
