package unnamed;

/** The channels a job logger writes to besides its plain messages. */
public enum LogChannel {
	/** The statistics of a load. */
	STATS
}
