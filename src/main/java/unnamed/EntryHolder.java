package unnamed;

import java.util.ArrayList;

/** A folder of sequence items: its entries. */
public class EntryHolder implements Exportable {
	private final ArrayList<SequenceItem> entries = new ArrayList<>();

	public ArrayList<SequenceItem> getEntries() {
		return entries;
	}
}
