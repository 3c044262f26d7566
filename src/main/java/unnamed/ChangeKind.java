package unnamed;

/** Kinds of changes reported by a {@link Tree}. */
public enum ChangeKind {
    ITEM_ADDED,
    STRUCTURE_MODIFIED,
    MATRIX_MODIFIED,
    SELECTED_VERTEX_INDEX_MODIFIED,
    RECALCULATE_SHAPE,
    GROUP_MODIFIED_LIGHT,
    GROUP_MODIFIED,
    METADATA_SET_MODIFIED
}
