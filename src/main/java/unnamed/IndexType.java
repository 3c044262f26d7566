package unnamed;

/** The kind of spatial index built over a point cloud. */
public enum IndexType {
	UNDEFINED,
	SPATIALINDEX
}
