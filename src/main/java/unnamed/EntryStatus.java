package unnamed;

/** The status of a tracked project file against the file on disk. */
public enum EntryStatus {
	UNDEFINED, NEW, UP_TO_DATE, OUTDATED, IGNORED, DELETED, ERROR;

	/** The index of the status among the counters of {@link FileManager#countByStatus}. */
	public int getIndex() {
		return ordinal();
	}

	public String getLabel() {
		return name();
	}

	public String getTooltip() {
		return name();
	}

	/** The name of the status icon. */
	public String getIconName() {
		return name().toLowerCase();
	}
}
