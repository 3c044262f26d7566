package unnamed;

import java.util.List;

import geometry.Point3;

/** A piece of an iso-line traced on a height image: its points in the layer frame and its colour. */
public class Contour {

	private final List<Point3> points;
	private final int argb;

	public Contour(List<Point3> points, int argb) {
		this.points = points;
		this.argb = argb;
	}

	public List<Point3> getPoints() {
		return points;
	}

	public int getColor() {
		return argb;
	}
}
