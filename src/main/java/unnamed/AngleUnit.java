package unnamed;

/** Units of angle, each with its size in radians. */
public enum AngleUnit implements UnitValue.Scale {
	RADIAN("rad", 1), DEGREE("\u00b0", Math.PI / 180);

	private final String symbol;
	private final double radians;

	AngleUnit(String symbol, double radians) {
		this.symbol = symbol;
		this.radians = radians;
	}

	@Override
	public double size() {
		return radians;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public boolean hasDimension(Dimension2 dimension) {
		return dimension == Dimension2.ANGLE;
	}
}
