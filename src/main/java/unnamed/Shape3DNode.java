package unnamed;

/** The 3D scene node of a candidate (station) shown in an application context: a small sphere marking the station. */
public class Shape3DNode extends Sphere {

	/** The radius of the marker. */
	private static final double MARKER_RADIUS = 0.2;
	private final AppContext4 host;
	private final Context2 context;
	private final Candidate2 candidate;

	private boolean hovered;

	public Shape3DNode(AppContext4 host, Context2 context, Candidate2 candidate) {
		super(host, context == null ? null : context.getSpace());
		this.host = host;
		this.context = context;
		this.candidate = candidate;
		if (candidate != null)
			setCenter(candidate.getPosition(), null, false);
		setRadius(MARKER_RADIUS, false);
	}

	/** Whether the node is the selection of its application context. */
	public boolean isSelected() {
		return host != null && host.getSelection() == this;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	/** The site (layer) the node's station belongs to, or null. */
	public DockItem getLayer() {
		return candidate == null || candidate.getEntity() == null ? null : candidate.getEntity().getDockItem();
	}

	/** The candidate the node shows. */
	public Candidate2 getModel() {
		return candidate;
	}
}
