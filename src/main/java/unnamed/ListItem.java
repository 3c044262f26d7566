package unnamed;

/** The value a {@link ListTablePanel} edits; its rows come from the panel's data row. */
class ListItem {
}
