package unnamed;

/** Keeps the candidates whose distance to a reference item lies in a range, bounds included. */
public class RangePredicate extends ThresholdPredicate {

	protected final double min;
	protected final double max;

	public RangePredicate(Item reference, double min, double max) {
		super(reference, max);
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean test(Candidate candidate) {
		double d = distanceOf(candidate);
		return d >= min && d <= max;
	}
}
