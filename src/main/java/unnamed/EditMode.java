package unnamed;

/** Edit access of a value: editable or read-only. */
public enum EditMode {
	ENABLED,
	READ_ONLY,
	/** Not shown at all. */
	HIDDEN
}
