package unnamed;

/** A value in a unit, convertible to another unit of the same kind. */
public class UnitValue<U extends UnitValue.Scale> extends Number {
	private static final long serialVersionUID = 1L;

	/** A unit that knows its size in the base unit of its kind. */
	public interface Scale {
		double size();

		/** The symbol written after values in the unit. */
		default String getSymbol() {
			return toString();
		}

		/** Whether the unit measures {@code dimension}: it is of the dimension's unit type. */
		default boolean hasDimension(Dimension2 dimension) {
			return dimension.getValueClass().isInstance(this);
		}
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

	/** The value in {@code target} units (of the same kind). */
	public <T extends Scale> UnitValue<T> convertTo(T target) {
		return new UnitValue<>(target, value * unit.size() / target.size());
	}

	/** The dimension the value measures (a length, an angle, ...), or null when none fits. */
	public Dimension2 getDimension() {
		for (Dimension2 dimension : Dimension2.values()) {
			if (unit.hasDimension(dimension))
				return dimension;
		}
		return null;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	/** The value with {@code decimals} decimals as written in {@code locale}, followed by its unit. */
	public String format(int decimals, java.util.Locale locale) {
		return String.format(locale, "%." + decimals + "f %s", value, unit.getSymbol());
	}

	/** Whether the value is of {@code dimension} (a length, an area, ...). */
	public boolean hasDimension(Dimension2 dimension) {
		return unit.hasDimension(dimension);
	}

	public U getUnit() {
		return unit;
	}

	public double getValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	/** The value with {@code decimals} decimals, followed by its unit ({@code 12.5 m}). */
	public String format(int decimals) {
		return String.format("%." + decimals + "f %s", value, unit.getSymbol());
	}

	/** This value times {@code factor}, in the same unit. */
	public UnitValue<U> times(double factor) {
		return new UnitValue<>(unit, value * factor);
	}

	/** {@code value} (a unit value, a number or a text) in {@code unit}; null when it is none of these. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static UnitValue parse(Object value, Scale unit) {
		if (value instanceof UnitValue v)
			return v.convertTo(unit);
		if (value instanceof Number n)
			return new UnitValue<>(unit, n.doubleValue());
		try {
			return value == null ? null : new UnitValue<>(unit, Double.parseDouble(String.valueOf(value).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
