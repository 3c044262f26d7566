package unnamed;

/** The state of a bug report, with the code written into the report. */
public enum Status {
	UNDEFINED, SENT, FAILED;

	/** The code of the state in a report: its ordinal. */
	public int getCode() {
		return ordinal();
	}
}
