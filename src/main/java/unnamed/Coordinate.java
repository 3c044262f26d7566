package unnamed;

/** A cut-off coordinate: values below it are ignored. */
public class Coordinate {
	private final double min;

	public Coordinate(double min) {
		this.min = min;
	}

	public boolean accepts(double value) {
		return value >= min;
	}
}
