package unnamed;

/** Whether two sizes (radii, lengths) agree: their ratio, smaller over larger, is close enough to one. */
public final class Tolerance {

	/** The ratio at which two sizes still count as the same. */
	public static final double MATCH_RATIO = 0.9;

	private Tolerance() {
	}

	/** Whether {@code a} and {@code b} have the same sign and min / max of their sizes is at least {@code ratio}. */
	public static boolean withinRatio(double a, double b, double ratio) {
		if (a == b)
			return true;
		if (a * b <= 0.0)
			return false;
		return Math.min(Math.abs(a), Math.abs(b)) / Math.max(Math.abs(a), Math.abs(b)) >= ratio;
	}

	/** Whether {@code a} and {@code b} agree within {@link #MATCH_RATIO}. */
	public static boolean matches(double a, double b) {
		return withinRatio(a, b, MATCH_RATIO);
	}
}
