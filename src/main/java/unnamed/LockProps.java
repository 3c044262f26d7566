package unnamed;

/** Option keys of an item's lock state. */
public enum LockProps implements ItemType {
	LOCKED,
	NAME,
	/** Who created the item, when, and its export. */
	CREATOR, DATE_CREATED, EXPORT
}
