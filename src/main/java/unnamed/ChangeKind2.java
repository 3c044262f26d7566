package unnamed;

/** The kinds of change to a manager's list of elements. */
public enum ChangeKind2 {
	ADD,
	WEAK_ADD,
	MODIFY,
	TOGGLE,
	REMOVE,
	DELETE
}
