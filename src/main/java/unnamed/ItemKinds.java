package unnamed;

/** Keys of item values. */
public enum ItemKinds implements ItemType {
	LIST_ASSEMBLY
}
