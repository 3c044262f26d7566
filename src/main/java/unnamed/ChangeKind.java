package unnamed;

/** Kinds of changes reported by a {@link Tree}. */
public enum ChangeKind {
    ITEM_ADDED,
    STRUCTURE_MODIFIED
}
