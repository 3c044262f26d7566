package unnamed;

/** What a view menu does with a scene object: locate it, show it, hide it or show it alone (unknown: none). */
public enum ViewAction {
	LOCATE, SHOW, HIDE, ISOLATE, UNKNOWN;

	/** The label of the action's menu: its name, capitalized. */
	public Messages getLabel() {
		return new Messages(name().charAt(0) + name().substring(1).toLowerCase());
	}

	/** The tooltip of the action's menu (none). */
	public String getDescription() {
		return null;
	}
}
