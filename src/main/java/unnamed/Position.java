package unnamed;

/** A reference point of an item's bounds: its centre. */
public enum Position {
	CENTER
}
