package unnamed;

/** The kinds of dock tree nodes. */
public enum KeyType {
	KEYPLAN,
	/** A panorama view. */
	POV
}
