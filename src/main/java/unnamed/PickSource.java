package unnamed;

import geometry.Point3;

import org.jogamp.vecmath.Tuple3d;

/** Where a pick hit, as a candidate: the hit location (null when unknown). */
public class PickSource extends Candidate {

	private final Location location;

	public PickSource(Tuple3d location) {
		super(null, null, false);
		this.location = location == null ? null : new Location(location);
	}

	/** The pick source at the position of {@code candidate}. */
	public PickSource(Candidate candidate) {
		this(candidate.getPosition());
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public Point3 getPosition() {
		return location;
	}
}
