package unnamed;

/** Where a record of a record file lies: its kind and the offsets of the start and end of its value. */
public interface RecordLocation {

	Kind getKind();

	long getStart();

	long getEnd();
}
