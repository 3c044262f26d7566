package unnamed;

/** Where a file filter comes from. */
public enum FilterCategory {
	/** A filter the user defines: all files in the format the user picks. */
	USER_DEFINED
}
