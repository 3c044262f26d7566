package unnamed;

/** How an element filters the scene: not at all, showing only what it covers, or hiding what it covers. */
public enum ItemMode {
	NONE,
	ISOLATE,
	EXCLUDE;

	/** The mode's name as shown in attribute lists. */
	public String getLabel() {
		return name();
	}
}
