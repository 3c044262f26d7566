package unnamed;

/** What a {@link ListHolder} asks of the list it is sent to. */
public enum ListAction {
	SELECT_INDEX, FULL_LIST
}
