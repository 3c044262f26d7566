package unnamed;

/** Time units, each with its size in milliseconds. */
public enum Unit implements UnitValue.Scale {
	MILLISECONDS(1), SECONDS(1000), MINUTES(60_000), HOURS(3_600_000), DAY(86_400_000);

	private final double millis;

	Unit(double millis) {
		this.millis = millis;
	}

	/** The length of {@code count} {@code unit}s in milliseconds. */
	public static double factor(int count, Unit unit) {
		return count * unit.millis;
	}

	/** {@code value} {@code unit}s in milliseconds. */
	public static double convert(double value, Unit unit) {
		return value * unit.millis;
	}

	@Override
	public double size() {
		return millis;
	}
}
