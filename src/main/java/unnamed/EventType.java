package unnamed;

/** Kinds of application events fired through {@link AppContext4}. */
public enum EventType {
    TOOL_ATTACHED,
    TOOL_DETACHED,
    AFTER_DELETE_NODE,
    AFTER_DELETE_ITEM_GROUP,
    PROPAGATE_CURSOR3D_CHANGE,
    APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL,
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    CREATE_POV_WINDOW
}
