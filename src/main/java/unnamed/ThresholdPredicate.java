package unnamed;

import java.util.function.Predicate;

/** Keeps the candidates that lie within a distance of a reference item. */
public class ThresholdPredicate implements Predicate<Candidate> {

	protected final Item reference;
	private final double threshold;

	public ThresholdPredicate(Item reference, double threshold) {
		this.reference = reference;
		this.threshold = threshold;
	}

	/** The candidate's distance to the reference item (infinite without a position). */
	protected double distanceOf(Candidate candidate) {
		geometry.Point3 p = candidate.getPosition();
		return p == null ? Double.POSITIVE_INFINITY : reference.distanceTo(p.x, p.y, p.z);
	}

	@Override
	public boolean test(Candidate candidate) {
		return distanceOf(candidate) <= threshold;
	}
}
