package unnamed;

import geometry.Transform;
import geometry.Vector3;

/** A bend (arc) of a site: position, radius, height, orientation, comment, layer and material. */
public class Bend implements Shape {

	private final Account account;
	private final Location position = new Location();
	private final Vector3 axisX = new Vector3(1, 0, 0);
	private final Vector3 axisZ = new Vector3(0, 0, 1);
	private final Transform frame = new Transform();
	private double radius;
	private double height;
	private String comment = "";
	private String layer;
	private String material;

	public Bend(AppContext4 context, Account account) {
		this.account = account;
		frame.setIdentity();
	}

	public void setLayerAndMaterial(String layer, String material) {
		this.layer = layer;
		this.material = material;
	}

	/** Places the bend at {@code position} given in {@code from}'s coordinates. */
	public void setPosition(Location position, Account from, boolean notify) {
		this.position.set(Session2.transformPoint(position, from, account));
	}

	public void setRadius(double radius, boolean notify) {
		this.radius = radius;
	}

	public void setHeight(double height, boolean notify) {
		this.height = height;
	}

	/** Sets the direction of the bend's x axis and of its z axis (the arc's axis). */
	public void setOrientation(double xx, double xy, double xz, double zx, double zy, double zz) {
		axisX.set(xx, xy, xz);
		axisZ.set(zx, zy, zz);
	}

	public void setComment(String comment, boolean notify) {
		this.comment = comment;
	}

	/** Rebuilds the bend's frame (axes and origin in the account's coordinates) from its position and orientation. */
	public void update() {
		Vector3 axisY = Geometry2.cross(axisZ, axisX);
		frame.setColumn(0, axisX.x, axisX.y, axisX.z, 0);
		frame.setColumn(1, axisY.x, axisY.y, axisY.z, 0);
		frame.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0);
		frame.setColumn(3, position.x, position.y, position.z, 1);
	}
}
