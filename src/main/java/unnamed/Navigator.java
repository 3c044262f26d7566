package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** The walk navigation of the 3D views: the walker's eye position and direction, eye height, speed and state. */
public final class Navigator {

	/** The eye height of a walker above the floor. */
	private static final double EYE_HEIGHT = 1.6;

	private static final Point3 position = new Point3();
	private static final Vector3 direction = new Vector3(0, 0, -1);
	private static float speed = 1f;
	private static boolean movementEnabled;
	private static boolean locked;

	private Navigator() {
	}

	public static void setMovementEnabled(boolean enabled) {
		movementEnabled = enabled;
	}

	/** Whether the walker moves, when {@code available} (the view can move it). */
	public static boolean isEnabled(boolean available) {
		return available && movementEnabled && !locked;
	}

	public static void setLocked(boolean value) {
		locked = value;
	}

	public static float getSpeed() {
		return speed;
	}

	public static void setSpeed(float value) {
		speed = value;
	}

	public static double getHeight() {
		return EYE_HEIGHT;
	}

	/** Copies the walker's direction and position (in world or, when given, {@code transforms}' coordinates); {@code up} gets world up. */
	public static void getCameraFrame(Vector3 dir, Point3 pos, Vector3 up, Transforms transforms) {
		if (dir != null)
			dir.set(transforms == null ? direction : Transforms.toLocal(direction, transforms));
		if (pos != null)
			pos.set(transforms == null ? position : Transforms.toLocal(position, transforms));
		if (up != null)
			up.set(0, 1, 0);
	}

	/** Puts the walker at (x, y, z) of {@code transforms} (world when null). */
	public static void setPosition(double x, double y, double z, Transforms transforms) {
		Point3 p = new Point3(x, y, z);
		position.set(transforms == null ? p : Transforms.toWorldPoint(p, transforms));
	}

	/** Turns the walker to look along {@code target}. */
	public static void setTarget(Vector3 target) {
		direction.set(target);
		direction.normalize();
	}
}
