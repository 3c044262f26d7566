package unnamed;

/** Keeps the candidates whose distance to a reference item lies strictly inside a range. */
public class ExclusiveRangePredicate extends RangePredicate {

	public ExclusiveRangePredicate(Item reference, double min, double max) {
		super(reference, min, max);
	}

	@Override
	public boolean test(Candidate candidate) {
		double d = distanceOf(candidate);
		return d > min && d < max;
	}
}
