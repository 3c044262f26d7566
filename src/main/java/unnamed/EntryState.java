package unnamed;

/** Where a tracked project file stands in its validation: waiting, refused or validated. */
public enum EntryState {
	PENDING, REFUSED, VALIDATED, ERROR;

	public String getLabel() {
		return name();
	}

	public String getTooltip() {
		return name();
	}

	/** The name of the state icon. */
	public String getIconName() {
		return name().toLowerCase();
	}
}
