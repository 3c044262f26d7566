package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** The steps of a view's move buttons: right, left, up, down, forward and backward, a tenth of the view distance. */
public enum MoveDirection {
	MOVE_RIGHT, MOVE_LEFT, MOVE_UP, MOVE_DOWN, MOVE_FORWARD, MOVE_BACKWARD;

	/** Moves the camera (and the point it turns about) of {@code viewer} one step this way. */
	public void apply(Component2 viewer) {
		Node5 view = viewer.getView3D();
		if (view == null)
			return;
		Vector3 forward = new Vector3(), up = new Vector3();
		Point3 eye = new Point3();
		view.getCamera(forward, eye, up, null);
		Vector3 right = new Vector3();
		right.cross(forward, up);
		Vector3 step;
		switch (this) {
		case MOVE_RIGHT:
			step = right;
			break;
		case MOVE_LEFT:
			step = right;
			step.negate();
			break;
		case MOVE_UP:
			step = up;
			break;
		case MOVE_DOWN:
			step = up;
			step.negate();
			break;
		case MOVE_FORWARD:
			step = forward;
			break;
		default:
			step = forward;
			step.negate();
			break;
		}
		double distance = Math.max(view.getViewDistance(), 1.0);
		step.scale(distance / 10);
		Point3 target = new Point3(eye);
		target.scaleAdd(distance, forward, eye);
		eye.add(step);
		target.add(step);
		view.moveCamera(eye, null, target, null, true, true);
	}
}
