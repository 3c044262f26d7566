package unnamed;

import java.util.ArrayList;

/** A folder of sequence items: its entries. */
public class EntryHolder implements Exportable {
	private final ArrayList<SequenceItem> entries = new ArrayList<>();
	private final java.util.Calendar calendar = java.util.Calendar.getInstance();

	private Session3 session;

	public EntryHolder() {
	}

	/** A folder of {@code session}'s entries. */
	public EntryHolder(Session3 session) {
		this.session = session;
	}

	/** The session the folder belongs to, or null. */
	public Session3 getSession() {
		return session;
	}

	private Element3 task;

	/** The schedule element the folder is linked to, or null. */
	public Element3 getTask() {
		return task;
	}

	public void setTask(Element3 task) {
		this.task = task;
	}

	/** Unlinks the folder from its schedule element. */
	public void clearTask() {
		task = null;
	}

	/** Adds {@code entry} to the folder. */
	public void addEntry(SequenceItem entry) {
		entries.add(entry);
	}

	/** The time of the folder: when it was made. */
	public java.util.Calendar getCalendar() {
		return calendar;
	}

	public ArrayList<SequenceItem> getEntries() {
		return entries;
	}

	/** What the folder holds (a {@link TimedEntry}, say), or null. */
	private Object content;

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	/** The kind of the folder's content: 1 for a timed entry, else 0. */
	public int getKind() {
		return content instanceof TimedEntry ? 1 : 0;
	}
}
