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

	private boolean readOnly;
	private boolean expanded = true;

	/** Whether the folder may not be changed. */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** Whether the folder shows its entries. */
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** The folder's name: that of its schedule element ("" without one). */
	public String getName() {
		return task == null ? "" : task.getName();
	}

	/** Tells the folder's session that the folder changed. */
	public void refresh() {
		if (session != null)
			session.updateEntry(this);
	}

	/**
	 * Writes the folder to {@code out}: {@code tag}, {@code version}, its name, then the count of its entries and each
	 * entry as text. The other arguments ({@code options}, {@code append}, {@code listener}) change nothing.
	 */
	public void write(DataWriter out, String tag, String version, Object options, boolean append, Object listener)
			throws java.io.IOException {
		out.writeUTF(tag);
		out.writeUTF(version);
		out.writeUTF(getName());
		out.writeInt(entries.size());
		for (SequenceItem entry : entries)
			out.writeUTF(String.valueOf(entry));
		out.flush();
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

	/** The placement the holder keeps: its content when that is a matrix, else null. */
	public geometry.ClMatrix getLocalMatrix() {
		return getContent() instanceof geometry.ClMatrix ? (geometry.ClMatrix) getContent() : null;
	}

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
