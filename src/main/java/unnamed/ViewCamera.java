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

	private RenderStyle style = RenderStyle.PLAIN;
	private Orientation projection = Orientation.PERSPECTIVE;
	private boolean locked;
	private boolean sync;

	/** The camera's frame: its origin is the eye, its Z axis points from the centre to the eye. */
	public Transform getTransform() {
		Transform t = new Transform();
		t.setOrigin(position);
		Point3 dir = new Point3(position);
		dir.sub(center);
		if (dir.x != 0 || dir.y != 0)
			t.setAxes(new Point3(-dir.y, dir.x, 0), new Point3(0, 0, 1), true, true);
		return t;
	}

	public RenderStyle getStyle() {
		return style;
	}

	public void setStyle(RenderStyle style) {
		this.style = style;
	}

	public Orientation getProjection() {
		return projection;
	}

	public void setProjection(Orientation projection) {
		this.projection = projection;
	}

	/** Whether the camera keeps its place ({@link #lookAt} does not move it). */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	/**
	 * Looks at {@code node} (mode LOOKAT; NOP leaves the camera): the centre moves to the node's origin, or to
	 * {@code at} when given. A locked camera does not move; {@code animate} is not used by this camera.
	 */
	public void lookAt(Node4 node, Point3 at, boolean animate, CameraMode mode) {
		if (locked || mode != CameraMode.LOOKAT || (node == null && at == null))
			return;
		moveCenter(at != null ? at : node.getOrigin());
	}

	/** Moves the centre to {@code point}; the eye keeps its offset from the centre. */
	public void moveCenter(Point3 point) {
		position.sub(center);
		center.set(point);
		position.add(center);
	}
}
