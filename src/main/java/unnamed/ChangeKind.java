package unnamed;

/** Kinds of changes reported by a {@link Tree}. */
public enum ChangeKind {
    ITEM_ADDED,
    STRUCTURE_MODIFIED,
    MATRIX_MODIFIED,
    SELECTED_VERTEX_INDEX_MODIFIED,
    RECALCULATE_SHAPE,
    /** A group was added. */
    GROUP_ADDED,
    GROUP_MODIFIED_LIGHT,
    GROUP_MODIFIED,
    METADATA_SET_MODIFIED,
    /** The data of one item (its markers) changed. */
    SPECIFIC_DATA_MODIFIED,
    HYPERLINK_MODIFIED,
    COMMENTS_MODIFIED,
    ITEM_GROUP_MODIFIED,
    CREATE_MODE_TERMINATED,
    NAME_MODIFIED,
    SRC_LOCATOR_NAME_MODIFIED
}
