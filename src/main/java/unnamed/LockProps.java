package unnamed;

/** Option keys of an item's lock state. */
public enum LockProps implements ItemType {
	LOCKED,
	NAME
}
