package unnamed;

/** A set of contour lines shown as a point cloud: a node of a point-cloud tree. */
public abstract class ContourSet implements DeviceQuery {

	/** The mode contour points are read in unless another is asked for. */
	public static final int DEFAULT_MODE = 0;

	/** Number of points in this set and the sets below it. */
	public long getSize() {
		return bq();
	}
}
