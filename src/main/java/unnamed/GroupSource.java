package unnamed;

/** The kind of a project's group: where its items come from. */
public enum GroupSource {
	ViewportObjects, Subscriptions, ValidationProcess, AutoloadFiles;

	/** The name shown for the kind. */
	public String getLabel() {
		return name();
	}
}
