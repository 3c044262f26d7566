package unnamed;

/** State of a generation-bound job. */
public enum JobState {
	JOB_ALIVE,
	JOB_CANCELLED,
	JOB_INTERRUPTED
}
