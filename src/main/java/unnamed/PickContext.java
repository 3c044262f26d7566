package unnamed;

/** What a pick is made with: the view node picked in and the candidate (scan station) it looks from. */
public class PickContext {

	private final Node5 node;
	private final Candidate2 candidate;

	public PickContext(Node5 node, Candidate2 candidate) {
		this.node = node;
		this.candidate = candidate;
	}

	public Node5 getNode() {
		return node;
	}

	public Candidate2 getCandidate() {
		return candidate;
	}
}
