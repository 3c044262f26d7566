package unnamed;

/** Where a menu entry goes among the entries of its menu. */
public enum Priority {
	DEFAULT
}
