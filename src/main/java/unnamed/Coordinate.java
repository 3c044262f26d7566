package unnamed;

/** A coordinate: a position x, y on a map; as a cut-off, values below its x are ignored. */
public class Coordinate {
	private final double min;
	private final double y;

	public Coordinate(double min) {
		this(min, 0);
	}

	public Coordinate(double x, double y) {
		this.min = x;
		this.y = y;
	}

	public boolean accepts(double value) {
		return value >= min;
	}

	public double getX() {
		return min;
	}

	public double getY() {
		return y;
	}
}
