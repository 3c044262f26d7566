package unnamed;

/** An edit of a scene node: the node's state saved when the edit began (see {@link Node4#getState()}), read back to apply it. */
public class EditSession extends PropertyStore {

	private final Node4 primary;

	public EditSession(Node4 primary, PropertyStore state) {
		this.primary = primary;
		if (state != null)
			putAll(state);
	}

	/** The node being edited. */
	public Node4 getPrimary() {
		return primary;
	}

	private final Probe probe = new Probe();

	/** The probe of the drag that makes the edit. */
	public Probe getProbe() {
		return probe;
	}

	/** Ends the reading of the saved state: forgets its values. */
	public void reset() {
		clear();
	}
}
