package unnamed;

import java.util.ArrayList;

/** An element of the event tree: its sub-elements and the entry holders it lists. */
public class Element3 implements Exportable {
	private final ArrayList<Element3> childNodes = new ArrayList<>();
	private final ArrayList<EntryHolder> entries = new ArrayList<>();

	public ArrayList<Element3> getChildNodes() {
		return childNodes;
	}

	public ArrayList<EntryHolder> getEntries() {
		return entries;
	}
}
