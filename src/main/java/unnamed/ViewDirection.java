package unnamed;

import geometry.Vector3;

/** The directions a view can be turned to look from (the world's y up): the side the eye sees the target from. */
public enum ViewDirection {
	FRONT(0, 0, 1), RIGHT(1, 0, 0), BACK(0, 0, -1), LEFT(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0), LEFT_45(-1, 0, 1),
	RIGHT_45(1, 0, 1);

	private final double x, y, z;

	ViewDirection(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The unit vector from the target towards the eye. */
	public Vector3 toVector() {
		Vector3 v = new Vector3(x, y, z);
		v.normalize();
		return v;
	}
}
