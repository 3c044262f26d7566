package unnamed;

/** Geometric tolerances: the smallest length and size a shape may have. */
public final class Tolerances {

	public static final double MIN_LENGTH = 1e-3;
	public static final double MIN_SIZE = 1e-3;

	private Tolerances() {
	}
}
