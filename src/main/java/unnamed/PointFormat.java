package unnamed;

/** The record format of stored points. */
public interface PointFormat {

	/** Bytes of one point record. */
	int getPointSize();

	/** The storage type of the records. */
	LocatorType getType();

	/** The number of values in one record. */
	int getCount();
}
