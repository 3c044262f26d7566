package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** A point the grouping tools merge: its position, the vector to its station (or null) and its account. */
public class MeasureEntry {
	public final Point3 point;
	public final Vector3 vector;
	public final Account account;

	public MeasureEntry(Point3 point, Vector3 vector, Account account) {
		this.point = point;
		this.vector = vector;
		this.account = account;
	}
}
