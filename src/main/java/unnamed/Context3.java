package unnamed;

/** View state of a time-line panel: the time one pixel spans and the height of a row. */
public class Context3 {
	/** Milliseconds per pixel. */
	public double zone;
	/** Height of a row in pixels. */
	public int height;
}
