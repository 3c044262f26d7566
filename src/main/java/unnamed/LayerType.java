package unnamed;

/** The kind of view layer a component draws on. */
public enum LayerType {
	VIEW3D,
	POV,
	TOP_VIEW
}
