package unnamed;

/** The centre, the two side lengths and the axes' components of a planar shape's frame, as typed properties. */
public enum GeometryAttribute implements ItemType {
	CENTER_X, CENTER_Y, CENTER_Z, LENGTH_U, LENGTH_V, DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
