package unnamed;

/** The result of a pick in a view: the candidate (scan station) hit. */
public class Hit {

	private final Candidate2 candidate;

	public Hit(Candidate2 candidate) {
		this.candidate = candidate;
	}

	public Candidate2 getCandidate() {
		return candidate;
	}
}
