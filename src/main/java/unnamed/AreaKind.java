package unnamed;

/** Units of area, each with its size in square metres; PIVOT is the unit the model is kept in. */
public enum AreaKind implements UnitValue.Scale {
	PIVOT("m\u00b2", 1.0),
	METRE2("m\u00b2", 1.0);

	private final String symbol;
	private final double size;

	AreaKind(String symbol, double size) {
		this.symbol = symbol;
		this.size = size;
	}

	@Override
	public double size() {
		return size;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public boolean hasDimension(Dimension2 dimension) {
		return dimension == Dimension2.SURFACE;
	}
}
