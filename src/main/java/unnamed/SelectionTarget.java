package unnamed;

/** Receives the row selections of a table as {@link ListHolder} requests. */
public interface SelectionTarget {
	void onSelect(ListHolder holder);
}
