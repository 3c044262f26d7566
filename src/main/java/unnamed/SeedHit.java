package unnamed;

/** The point of a {@link Sampler} found nearest to a position: its index and its distance. */
public class SeedHit {

	public final int index;
	public final Candidate point;
	public final double distance;

	public SeedHit(int index, Candidate point, double distance) {
		this.index = index;
		this.point = point;
		this.distance = distance;
	}
}
