package unnamed;

/** How far a change flag is set: on the item only, or on it and its children. */
public enum ChangeScope {
	locally, globally
}
