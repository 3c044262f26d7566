package unnamed;

/** The colour content of an image: any, colour, gray levels or depth values. */
public enum ColorMode {
	ANY,
	COLOR,
	GRAY,
	DEPTH
}
