package unnamed;

/** Where a point entry comes from: made by the program, or added by the user. */
public enum EntryType {
	PREDEFINED, USER_DEFINED
}
