package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.HashMap;
import java.util.Map;

/** Base of scene and record-file nodes: source file, active state and a local frame (origin, axes, base and plane frames). */
public class Node4 {

	private static int[] flags = new int[0];

	private By file;
	private boolean active = true;
	protected Point3 origin = new Point3(0, 0, 0);
	protected Vector3 axisX = new Vector3(1, 0, 0);
	protected Vector3 axisY = new Vector3(0, 1, 0);
	protected Vector3 axisZ = new Vector3(0, 0, 1);
	protected Transform baseFrame;
	protected final Map<Integer, Transform> planeFrames = new HashMap<>();

	public Node4() {
	}

	public Node4(By file) {
		this.file = file;
	}

	public Node4(Node4 other) {
		this.file = other.file;
		this.active = other.active;
		this.origin = new Point3(other.origin);
		this.axisX = new Vector3(other.axisX);
		this.axisY = new Vector3(other.axisY);
		this.axisZ = new Vector3(other.axisZ);
		this.baseFrame = other.baseFrame;
		this.planeFrames.putAll(other.planeFrames);
	}

	/** Guard value (never null). */
	public static int[] getFlags() {
		return flags;
	}

	public Node4 copy() {
		return new Node4(this);
	}

	/** The kind of data the node carries; a plain node carries none (null). */
	public Kind getDataKind() {
		return null;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Point3 getOrigin() {
		return origin;
	}

	public Vector3 getAxisX() {
		return axisX;
	}

	public Vector3 getAxisY() {
		return axisY;
	}

	public Vector3 getAxisZ() {
		return axisZ;
	}

	/** The node's base frame, or null when it has none. */
	public Transform getBaseFrame() {
		return baseFrame;
	}

	/** The frame of plane {@code index}, or null when the node has no such plane. */
	public Transform getPlaneFrame(int index) {
		return planeFrames.get(index);
	}
}
