package unnamed;

/** Numeric tolerances of the platform, and the base of updaters run on the application context when objects refresh. */
public abstract class Platform2 {

	/** Smallest length or depth treated as non-zero. */
	public static final double EPSILON = 1e-9;

	/** Brings {@code context} up to date after an object changed. */
	public abstract void update(AppContext4 context);
}
