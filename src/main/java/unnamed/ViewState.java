package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** The camera of a 3D view at one moment: eye position, viewing direction, up vector and field of view (radians). */
public record ViewState(Point3 eye, Vector3 direction, Vector3 up, double fov) {

	/** The camera of {@code scene} now. */
	public static ViewState of(Node5 scene) {
		Point3 eye = new Point3();
		Vector3 direction = new Vector3();
		Vector3 up = new Vector3();
		scene.getCamera(direction, eye, up, null);
		return new ViewState(eye, direction, up, scene.getFov());
	}
}
