package unnamed;

/** Kinds of view events observed by workflows. */
public enum EventType2 {
	MOUSE_ANY,
	MOUSE_CLICK,
	MOUSE_HOVER,
	DEFAULT
}
