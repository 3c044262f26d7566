package unnamed;

/** Checks a measured size against a nominal one. */
public final class SizeCheck {

	private SizeCheck() {
	}

	/**
	 * Whether the measured sides {@code a} x {@code b} match the nominal {@code width} x {@code height} within
	 * {@code tolerance}, either way round; the differences are appended to {@code report} when one is given.
	 */
	public static boolean matches(double width, double height, double a, double b, double tolerance, StringBuilder report) {
		double straight = Math.max(Math.abs(width - a), Math.abs(height - b));
		double turned = Math.max(Math.abs(width - b), Math.abs(height - a));
		double difference = Math.min(straight, turned);
		if (report != null)
			report.append(difference);
		return difference <= tolerance;
	}
}
