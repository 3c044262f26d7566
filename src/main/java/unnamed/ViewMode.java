package unnamed;

/** How a 3D view is driven. */
public enum ViewMode {
	AUTOMATIC
}
