package unnamed;

/** Option keys of an item's level. */
public enum LevelProps implements ItemType {
	LEVEL
}
