package unnamed;

import java.util.Calendar;

/** The timed content of an entry folder: a description with a start and an end time. */
public class TimedEntry {
	private String description = "";
	private final Calendar startTime = Calendar.getInstance();
	private final Calendar endTime = Calendar.getInstance();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The start time; set it through the calendar. */
	public Calendar getStartTime() {
		return startTime;
	}

	/** The end time; set it through the calendar. */
	public Calendar getEndTime() {
		return endTime;
	}
}
