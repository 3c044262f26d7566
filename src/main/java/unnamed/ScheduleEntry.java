package unnamed;

/** An entry of a schedule: id, text, the schedule's time, whether it is active, and its start and end (ms). */
public class ScheduleEntry {
	private final String id;
	private final String text;
	private final long scheduleTime;
	private final boolean active;
	private final long startTime;
	private final long endTime;

	public ScheduleEntry(String id, String text, long scheduleTime, boolean active, long startTime, long endTime) {
		this.id = id;
		this.text = text;
		this.scheduleTime = scheduleTime;
		this.active = active;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	/** The time of the schedule the entry was made for. */
	public long getScheduleTime() {
		return scheduleTime;
	}

	public boolean isActive() {
		return active;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
