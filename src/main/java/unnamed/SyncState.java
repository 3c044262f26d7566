package unnamed;

/** Whether a catalog record matches its source. */
public enum SyncState {
	UNKNOWN, MODIFIED, UP_TO_DATE
}
