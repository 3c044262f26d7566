package unnamed;

/** The values of a spheroid dome: its radius, diameter, height and the area of its base. */
public enum SpheroidProperty implements ItemType {
	RADIUS, DIAMETER, HEIGHT, AREAUV
}
