package unnamed;

/** The kinds of image layers of a panorama frame. */
public enum CacheKind {
	COLOR,
	DEPTH
}
