package unnamed;

/** The projection of a panorama image. */
public enum ProjectionType {
	PANORAMIC,
	CUBE_MAP
}
