package unnamed;

/** How a 3D view is driven. */
public enum ViewMode {
	AUTOMATIC,
	/** The camera is moved by the user only. */
	MANUAL
}
