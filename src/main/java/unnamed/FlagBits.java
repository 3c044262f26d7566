package unnamed;

/** Option bits of a pixel iteration. */
public final class FlagBits {
	/** Apply the candidate's transform to the samples. */
	public static final int APPLY_FILTER = 1;
	/** Walk the pixels row by row down each column. */
	public static final int ROW_FIRST = 2;
	/** Also yield the pixels without a point. */
	public static final int KEEP_MISSES = 4;

	private FlagBits() {
	}
}
