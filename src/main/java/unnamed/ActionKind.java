package unnamed;

/** Option keys of item actions and display, and the kinds of user actions a view offers. */
public enum ActionKind implements ItemType {
	PATH_NAME, PATH_TYPE, PARENT, LOCALIZE, SHOWNAME, FOLLOW_LINK, REMOVE, CHANGE_CAMERA_FIELD_OF_VIEW
}
