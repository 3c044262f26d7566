package unnamed;

/** The data behind a result table: its schema (the item types shown as rows), its content list and the row selection it receives. */
public interface ItemSource extends SelectionTarget {
	Accelerator getSchema();

	Object getContent();
}
