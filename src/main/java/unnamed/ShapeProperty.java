package unnamed;

/** The properties a rounded cylinder adds to those of a ring segment. */
public enum ShapeProperty implements ItemType {
	HEIGHT
}
