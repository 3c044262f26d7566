package unnamed;

/** The values every round shape shows: its radius and the area of its outline. */
public enum SphereField implements ImportOption {
	RADIUS,
	AREA
}
