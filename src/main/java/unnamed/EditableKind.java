package unnamed;

/** The measured properties of a scene object: its dimensions, lengths, area and volume. */
public enum EditableKind implements ItemType {
	DIMENSIONS, CENTER_AND_DIMS, LENGTH_U, LENGTH_V, LENGTH_W, AREAUV, VOLUME
}
