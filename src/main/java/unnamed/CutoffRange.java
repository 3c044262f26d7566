package unnamed;

/** A range of values from a minimum to a maximum. */
public class CutoffRange {
	private final double min;
	private final double max;

	public CutoffRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public CutoffRange(CutoffRange other) {
		this(other.min, other.max);
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CutoffRange && Double.compare(min, ((CutoffRange) o).min) == 0 && Double.compare(max, ((CutoffRange) o).max) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(min) * 31 + Double.hashCode(max);
	}

	/** The heat-map colour of {@code value} in the range: blue at the minimum, green in the middle, red at the maximum. */
	public java.awt.Color colorFor(float value) {
		return ImageWriter.toColor((float) (2 * (value - min) / (max - min)));
	}
}
