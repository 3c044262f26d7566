package unnamed;

/** Units of volume, each with its size in cubic metres; PIVOT is the unit the model is kept in. */
public enum VolumeKind implements UnitValue.Scale {
	PIVOT("m\u00b3", 1.0),
	METRE3("m\u00b3", 1.0);

	private final String symbol;
	private final double size;

	VolumeKind(String symbol, double size) {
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
		return dimension == Dimension2.VOLUME;
	}
}
