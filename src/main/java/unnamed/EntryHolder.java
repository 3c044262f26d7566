package unnamed;

import java.util.ArrayList;

/** A folder of sequence items: its entries. */
public class EntryHolder implements Exportable {
	private final ArrayList<SequenceItem> entries = new ArrayList<>();
	private final java.util.Calendar calendar = java.util.Calendar.getInstance();

	/** The time of the folder: when it was made. */
	public java.util.Calendar getCalendar() {
		return calendar;
	}

	public ArrayList<SequenceItem> getEntries() {
		return entries;
	}
}
