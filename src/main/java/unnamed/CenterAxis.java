package unnamed;

/** The coordinates of a scene node's centre, as typed properties. */
public enum CenterAxis implements ItemType {
	CENTER_X, CENTER_Y, CENTER_Z
}
