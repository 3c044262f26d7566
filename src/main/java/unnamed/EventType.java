package unnamed;

/** Kinds of application events fired through {@link AppContext4}. */
public enum EventType {
    TOOL_ATTACHED,
    TOOL_DETACHED,
    AFTER_DELETE_NODE
}
