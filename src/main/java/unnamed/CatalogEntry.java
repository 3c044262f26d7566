package unnamed;

/** An entry of a catalog's index: one candidate (scan station). */
public class CatalogEntry {

	private final Candidate2 candidate;

	public CatalogEntry(Candidate2 candidate) {
		this.candidate = candidate;
	}

	public Candidate2 getCandidate() {
		return candidate;
	}

	/** Whether the entry stands for a candidate. */
	public boolean isAvailable() {
		return candidate != null;
	}
}
