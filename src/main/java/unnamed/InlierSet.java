package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/** The plane of a patch of points around a seed: its centre, and as axis its normal (the direction of least spread). */
public class InlierSet {

	public Point3 center;
	public Vector3 axis;

	/**
	 * The plane of the first {@code count} of {@code samples} (of all of them when there are fewer, unless
	 * {@code requireCount}); null when there are fewer than three.
	 */
	public static InlierSet build(List<Candidate> samples, int count, boolean requireCount) {
		if (samples == null || samples.size() < 3 || (requireCount && samples.size() < count))
			return null;
		List<Candidate> used = samples.subList(0, Math.min(count, samples.size()));
		List<Point3> points = new java.util.ArrayList<>();
		for (Candidate c : used)
			points.add(c.getPosition());
		PlaneFit plane = PlaneFitter.fitPlane(points, null);
		InlierSet set = new InlierSet();
		set.center = plane.centroid;
		set.axis = plane.normal();
		return set;
	}
}
