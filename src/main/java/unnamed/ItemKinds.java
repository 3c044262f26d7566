package unnamed;

/** Keys of item values. */
public enum ItemKinds implements ItemType {
	LIST_ASSEMBLY,
	/** Whether a colour change goes on to the children. */
	PROPAGATE,
	/** Whether the item is drawn transparent. */
	TRANPARENCY
}
