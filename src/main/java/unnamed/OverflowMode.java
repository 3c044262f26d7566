package unnamed;

/** Network provider type of a shell link's network location; {@link #IGNORE} when none is given. */
record OverflowMode(int value) {

	static final OverflowMode IGNORE = new OverflowMode(0);

	static OverflowMode fromValue(int value) {
		return new OverflowMode(value);
	}
}
