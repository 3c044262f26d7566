package unnamed;

/** The kind of a selection event. */
public enum EventKind {
    UNDEFINED,
    SELECTION_CHANGED
}
