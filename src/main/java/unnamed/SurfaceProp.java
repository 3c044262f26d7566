package unnamed;

/** The values of an extruded outline: its height, its area, the area of its base, its volume and its top vertices. */
public enum SurfaceProp implements ItemType {
	HEIGHT, AREA, AREAUV, VOLUME, TOP_VERTEX_TABLE
}
