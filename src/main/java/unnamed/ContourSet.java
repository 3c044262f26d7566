package unnamed;

/** A set of contour lines shown as a point cloud: a node of a point-cloud tree. */
public abstract class ContourSet implements DeviceQuery {

	/** The mode contour points are read in unless another is asked for. */
	public static final int DEFAULT_MODE = 0;

	private float[] values;
	private app.image.ImageFilter<? super app.image.ClBufferHolder> originalFilter = app.image.ImageFilter.alwaysTrue();

	/** The value (0..1) computed for each point, or null before any. */
	public float[] getValues() {
		return values;
	}

	public void setValues(float[] values) {
		this.values = values;
	}

	/** The number of points of the set. */
	public int getLength() {
		return (int) getTotalPointCount();
	}

	/** The filter that keeps the set's OpenCL buffers cached outside an evaluation. */
	public app.image.ImageFilter<? super app.image.ClBufferHolder> getOriginalFilter() {
		return originalFilter;
	}

	public void setOriginalFilter(app.image.ImageFilter<? super app.image.ClBufferHolder> filter) {
		this.originalFilter = filter;
	}

	/** Frees the points the set holds in memory (they are read again when needed); a plain set holds none. */
	public void release() {
	}

	/** Number of points in this set and the sets below it. */
	public long getSize() {
		return getTotalPointCount();
	}
}
