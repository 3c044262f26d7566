package unnamed;

/** The part of a scene object that a selection picks. */
public enum SelectionType {
	NONE, VERTEX, EDGE, FACE, DETAIL
}
