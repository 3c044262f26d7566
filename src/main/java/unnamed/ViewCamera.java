package unnamed;

import geometry.Point3;

/** The camera of a 3D view: the eye position and the centre it looks at. */
public class ViewCamera {

	/** Distance of the eye from the centre after a reset: Java3D's nominal viewing distance (45 degree field). */
	private static final double NOMINAL_DISTANCE = 1 / Math.tan(Math.PI / 8);

	private final Point3 position = new Point3();
	private final Point3 center = new Point3();

	public ViewCamera() {
		reset();
	}

	/** Looks at the origin from the nominal distance on the z axis. */
	public void reset() {
		center.set(0, 0, 0);
		position.set(0, 0, NOMINAL_DISTANCE);
	}

	/** The eye's distance from the centre relative to the nominal one (1 after a reset). */
	public float getScale() {
		return (float) (position.distance(center) / NOMINAL_DISTANCE);
	}

	/** The eye position, written into {@code result} (a new point when null). */
	public Point3 getPosition(Point3 result) {
		Point3 p = result == null ? new Point3() : result;
		p.set(position);
		return p;
	}

	/** The centre looked at, written into {@code result} (a new point when null). */
	public Point3 getCenter(Point3 result) {
		Point3 p = result == null ? new Point3() : result;
		p.set(center);
		return p;
	}

	/** Moves the centre to {@code point}; the eye keeps its offset from the centre. */
	public void moveCenter(Point3 point) {
		position.sub(center);
		center.set(point);
		position.add(center);
	}
}
