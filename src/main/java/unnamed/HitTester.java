package unnamed;

import geometry.Point3;

import java.util.List;

/** The nearest target of a session to a point: where it is, how far, and its index among the session's targets. */
public class HitTester {

	public Point3 point;
	public double distance;
	public int index;

	/**
	 * The target of {@code session} (see {@link Session2#getTargets()}) nearest to {@code center}, given in
	 * {@code transforms} (world when null), within {@code radius}; null when there is none.
	 */
	public static HitTester find(Point3 center, Transforms transforms, double radius, Session2 session, int mode, Object filter,
			boolean strict, int flags, boolean visibleOnly, boolean local) {
		Point3 at = transforms == null ? center : Transforms.toWorldPoint(center, transforms);
		List<Candidate> targets = Session2.getTargets();
		HitTester best = null;
		for (int i = 0; i < targets.size(); i++) {
			double d = Geometry2.distance(at, targets.get(i).getPosition());
			if (d <= radius && (best == null || d < best.distance)) {
				best = new HitTester();
				best.point = targets.get(i).getPosition();
				best.distance = d;
				best.index = i;
			}
		}
		if (best != null && local && transforms != null)
			best.point = Transforms.toLocal(best.point, transforms);
		return best;
	}
}
