package unnamed;

/** Time units, each with its size in milliseconds. */
public enum Unit implements UnitValue.Scale {
	MILLISECONDS(1), SECONDS(1000);

	private final double millis;

	Unit(double millis) {
		this.millis = millis;
	}

	@Override
	public double size() {
		return millis;
	}
}
