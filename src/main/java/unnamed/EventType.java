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
    CREATE_POV_WINDOW,
    CREATE_ITEM,
    /** Items (the event's list) are to be deleted. */
    DELETE_ITEMS,
    /** Panorama views: the locator of a view changed; set, close or switch the mode of a view (BEFORE_*: may it?). */
    AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW,
    BEFORE_SET_POV_PANEL,
    SET_POV_PANEL,
    BEFORE_CLOSE_POV_WINDOW,
    CLOSE_POV_WINDOW,
    SWITCH_LOCATOR_SCANUHDMODE,
    /** The kind of item the next click creates was set (source: the host). */
    SET_ITEM_CREATE_MODE_CLASS,
    /** The graphics settings (brightness, level) changed (source: the settings applier). */
    ON_UPDATE_GRAPHICAl_SETTINGS,
    /** A 3D dock panel showed its canvas anew. */
    UPDATE_3DVIEW,
    /** A POV dock panel opened (source: the panel). */
    SHOW_POV_WINDOW,
    /** The program is ready: its project is open (source: the project's account). */
    APP_READY
}
