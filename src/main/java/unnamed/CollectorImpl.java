package unnamed;

/** Collects a node into a bundle for tree tables, on behalf of a task (or none). */
public class CollectorImpl {
	private final BackgroundTask owner;
	private final Exportable node;

	public CollectorImpl(BackgroundTask owner, Exportable node) {
		this.owner = owner;
		this.node = node;
	}

	/** A bundle holding the node ({@code complete}: sealed). */
	public Bundle collect(boolean complete) {
		NodeTransferable transferable = new NodeTransferable(node);
		transferable.setOwner(owner);
		Bundle bundle = new Bundle();
		bundle.add(transferable);
		if (complete)
			bundle.seal();
		return bundle;
	}
}
