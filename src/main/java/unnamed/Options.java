package unnamed;

/** How a node is inserted into a model: selected, expanded, opened for editing. */
public record Options(boolean select, boolean expand, boolean edit) {
}
