package unnamed;

/** The components of the three axes of a bond's frame, as typed properties. */
public enum DirectionAxis implements ItemType {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
