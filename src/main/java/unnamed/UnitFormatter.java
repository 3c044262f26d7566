package unnamed;

/** Formats lengths (given in metres) in the current length unit, and angles in a given unit, with their symbols. */
public final class UnitFormatter {

	private UnitFormatter() {
	}

	/** {@code metres} in the current length unit, two decimals, with its symbol. */
	public static String formatLength(Double metres) {
		LengthUnit unit = LengthUnit.current();
		return new UnitValue<>(LengthUnit.METRE, metres).convertTo(unit).format(2);
	}

	/** {@code value} (in {@code unit}) with two decimals and the unit's symbol. */
	public static String formatAngle(double value, AngleUnit unit) {
		return new UnitValue<>(unit, value).format(2);
	}
}
