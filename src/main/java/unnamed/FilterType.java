package unnamed;

/** Which points a filter keeps. */
public enum FilterType {
	/** The points of best quality in each octree cell. */
	POINT_QUALITY
}
