package unnamed;

/** A value in a unit, convertible to another unit of the same kind. */
public class UnitValue<U extends UnitValue.Scale> {

	/** A unit that knows its size in the base unit of its kind. */
	public interface Scale {
		double size();
	}

	private final U unit;

	private final double value;

	public UnitValue(U unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	/** The value expressed in {@code target} units. */
	public Number convert(U target) {
		return value * unit.size() / target.size();
	}

	public Number convertTo(U target) {
		return convert(target);
	}

	public U getUnit() {
		return unit;
	}

	public double getValue() {
		return value;
	}
}
