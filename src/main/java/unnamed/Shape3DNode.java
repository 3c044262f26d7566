package unnamed;

/** The 3D scene node of a candidate (station) shown in an application context. */
public class Shape3DNode {
	private final AppContext4 host;
	private final Context2 context;
	private final Candidate2 candidate;

	public Shape3DNode(AppContext4 host, Context2 context, Candidate2 candidate) {
		this.host = host;
		this.context = context;
		this.candidate = candidate;
	}
}
