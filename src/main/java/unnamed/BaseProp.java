package unnamed;

/** The values every outline item has: its number of points, its components, its area and its vertex table. */
public enum BaseProp implements ItemType {
	NUM_POINTS, COMPONENTS, AREA, VERTEX_TABLE
}
