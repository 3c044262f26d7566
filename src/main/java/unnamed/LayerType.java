package unnamed;

/** The kind of view layer a component draws on. */
public enum LayerType {
	VIEW3D,
	POV,
	TOP_VIEW,
	/** The scene browser's group tree. */
	GROUP_BROWSER,
	/** All the views at once. */
	ALL
}
