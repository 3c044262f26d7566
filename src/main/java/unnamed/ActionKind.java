package unnamed;

/** Option keys of item actions and display. */
public enum ActionKind implements ItemType {
	PATH_NAME, PATH_TYPE, PARENT, LOCALIZE, SHOWNAME, FOLLOW_LINK, REMOVE
}
