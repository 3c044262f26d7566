package unnamed;

/** Attributes of a catalog item taken over from its record. */
public enum ItemAttribute {
	MODIFIED, REVISION, SOURCE_MODIFIED
}
