package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A folder of sequence items: its entries. */
public class EntryHolder {
	private final List<SequenceItem> entries = new ArrayList<>();

	public List<SequenceItem> getEntries() {
		return entries;
	}
}
