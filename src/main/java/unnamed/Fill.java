package unnamed;

/** How a drawn shape is painted. */
public enum Fill {
	/** Filled only. */
	FILLED,
	/** Filled, and its edge drawn. */
	FILLED_AND_HEDGE
}
