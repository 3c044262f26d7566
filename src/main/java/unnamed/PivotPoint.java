package unnamed;

import geometry.Point32;

/** A pivot of a scene object: a position in the object's frame and the kind of pivot it is. */
public class PivotPoint {

	private final Point32 position;
	private PivotKind kind;

	public PivotPoint(Point32 position, PivotKind kind) {
		this.position = position;
		this.kind = kind;
	}

	/** The default pivot: the origin of the object's frame. */
	public static PivotPoint createDefault() {
		return new PivotPoint(new Point32(), PivotKind.DEFAULT);
	}

	public PivotPoint copy() {
		return new PivotPoint(new Point32(position), kind);
	}

	public Point32 getPosition() {
		return position;
	}

	/** The translation to the pivot's position. */
	public geometry.ClMatrix getPivotMatrix() {
		geometry.ClMatrix m = new geometry.ClMatrix();
		m.setIdentity();
		m.setTranslation(new org.jogamp.vecmath.Vector3f(position));
		return m;
	}

	public PivotKind getKind() {
		return kind;
	}

	public void setKind(PivotKind kind) {
		this.kind = kind;
	}
}
