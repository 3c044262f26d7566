package unnamed;

/** A view of a candidate's images: their type, the viewport size, the parent view and the child view attached to a node. */
public abstract class ViewBase {
	private final Type2 type;
	private ViewBase parent;
	protected final long vpWidth;
	protected final long vpHeight;
	private Candidate2 candidate;
	protected ViewBase child;

	protected ViewBase(Type2 type, ViewBase parent) {
		this(type, parent, 0L, 0L);
	}

	protected ViewBase(Type2 type, ViewBase parent, long vpWidth, long vpHeight) {
		this.type = type;
		this.parent = parent;
		this.vpWidth = vpWidth;
		this.vpHeight = vpHeight;
	}

	protected ViewBase(ViewBase other) {
		this(other.type, other.parent, other.vpWidth, other.vpHeight);
		this.candidate = other.candidate;
	}

	public abstract ViewBase copy();

	public abstract boolean isAvailable();

	public abstract Kind getKind();

	/** Attaches a child view of this one to {@code node} and returns it. */
	public abstract ViewBase attach(HeavyDataNode node);

	public abstract Context7 getSource();

	public abstract Object getScene();

	public Type2 getType() {
		return type;
	}

	public ViewBase getParent() {
		return parent;
	}

	public void setParent(ViewBase parent) {
		this.parent = parent;
	}

	/** The candidate viewed: this view's own, else its parent's. */
	public Candidate2 getCandidate() {
		return candidate != null || parent == null ? candidate : parent.getCandidate();
	}

	public void setCandidate(Candidate2 candidate) {
		this.candidate = candidate;
	}
}
