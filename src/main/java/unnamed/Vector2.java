package unnamed;

/** A 2D vector or point. */
public class Vector2 {
	public double x;
	public double y;

	public double length() {
		return Math.hypot(x, y);
	}

	public Vector2(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
