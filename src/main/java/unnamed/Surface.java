package unnamed;

/** A surface in space that points can be measured against: its distance to a point, and whether it crosses a box. */
public interface Surface {

	/** Whether the surface is well defined. */
	boolean isValid();

	/** The distance of point (x, y, z) from the surface. */
	double distance(double x, double y, double z);

	/** Whether the surface passes through {@code box}. */
	boolean intersects(Block box);
}
