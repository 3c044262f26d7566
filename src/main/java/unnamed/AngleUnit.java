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

	/** The angle typed in {@code text} in this unit (a trailing symbol allowed when {@code symbolAllowed}); null when it is not a number. */
	public UnitValue<AngleUnit> parse(String text, boolean symbolAllowed) {
		String t = text.trim();
		if (symbolAllowed && t.endsWith(getSymbol()))
			t = t.substring(0, t.length() - getSymbol().length()).trim();
		try {
			double value = java.text.NumberFormat.getNumberInstance(LocaleManager.getLocale()).parse(t).doubleValue();
			return new UnitValue<>(this, value);
		} catch (java.text.ParseException e) {
			return null;
		}
	}
}
