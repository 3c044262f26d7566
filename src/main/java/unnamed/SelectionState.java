package unnamed;

/** What part of an item a view highlights as selected. */
public enum SelectionState {
    SELECTED_VERTEX
}
