package unnamed;

/** Where a pivot of a scene object comes from: the default centre, the object's structure, a vertex, or the user. */
public enum PivotKind {
	DEFAULT, STRUCTURE, VERTEX, USER_DEFINED
}
