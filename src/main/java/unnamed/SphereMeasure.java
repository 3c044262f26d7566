package unnamed;

/** The values a sphere shows besides those of a round shape: its surface area and its volume. */
public enum SphereMeasure implements ImportOption {
	AREA,
	VOLUME
}
