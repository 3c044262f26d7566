package unnamed;

/** The property kinds of an item type that set how a drawable item shows its child. */
public enum ChildPolicy implements ItemType {
	ISOLATE,
	EXCLUDE,
	IGNORE
}
