package unnamed;

import geometry.Vector32;

/**
 * An observation of a library group, exported as a leaf of the project tree: a waypoint of a path, with its number,
 * offset from the previous waypoint, angle change (radians), move type, duration (ms) and comment.
 */
public class Account2 implements Exportable {
	int index;
	private final Group3 path;
	private final Vector32 offset;
	private float angle;
	private String moveType;
	private long duration;
	private String comment;

	/** A waypoint of no path, at no offset. */
	public Account2() {
		this(0, null, 0, 0, 0, 0, "", 0, "");
	}

	public Account2(int index, Group3 path, float x, float y, float z, float angle, String moveType, long duration,
			String comment) {
		this.index = index;
		this.path = path;
		this.offset = new Vector32(x, y, z);
		this.angle = angle;
		this.moveType = moveType;
		this.duration = duration;
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	public Group3 getPath() {
		return path;
	}

	/** The offset from the previous waypoint. */
	public Vector32 getOffset() {
		return offset;
	}

	/** The change of angle (radians). */
	public float getAngle() {
		return angle;
	}

	public String getMoveType() {
		return moveType;
	}

	/** The duration (ms). */
	public long getDuration() {
		return duration;
	}

	public String getComment() {
		return comment;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Sets the change of angle (radians). */
	public void setAngle(double angle) {
		this.angle = (float) angle;
	}

	/** Sets the move type. */
	public void setMode(String moveType) {
		this.moveType = moveType;
	}

	/** Sets the comment. */
	public void setLabel(String comment) {
		this.comment = comment;
	}

	/** Sets the duration (ms). */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
