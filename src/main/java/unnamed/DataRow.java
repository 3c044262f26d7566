package unnamed;

/** A line (row) of an imported data table. */
public interface DataRow {

	/** The object the row stands for (picking the object picks the row). */
	Object getLinkedObject();
}
