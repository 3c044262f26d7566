package unnamed;

/** What the licence dialog's action buttons do now; the name is the buttons' action command. */
public enum LicenseAction {
	NONE, ACTIVATE_LICENSE, DEACTIVATE_LICENSE;

	/** The action named {@code name}, NONE for any other name. */
	public static LicenseAction fromName(String name) {
		for (LicenseAction action : values())
			if (action.name().equals(name))
				return action;
		return NONE;
	}
}
