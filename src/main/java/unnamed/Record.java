package unnamed;

/** A timed record of an element: id, title, the element it belongs to, start and end (ms), and whether it is active. */
public class Record {
	private final String id;
	private final String title;
	private final Item2 owner;
	private final long startTime;
	private final long endTime;
	private boolean active = true;

	public Record(String id, String title, Item2 owner, long startTime, long endTime) {
		this.id = id;
		this.title = title;
		this.owner = owner;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Item2 getOwner() {
		return owner;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/** The time from start to end (ms). */
	public long getDuration() {
		return endTime - startTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
