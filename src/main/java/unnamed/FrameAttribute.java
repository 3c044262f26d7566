package unnamed;

/** The axes' components and the size of a surface's frame, as typed properties. */
public enum FrameAttribute implements ItemType {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, WIDTH, DEPTH, HEIGHT
}
