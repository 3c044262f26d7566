package unnamed;

/** The frame a visual object's coordinates are given in: LOCAL, its account's coordinate system. */
public enum CoordinateSpace {
	LOCAL
}
