package unnamed;

/** View state of a time-line panel: the time one pixel spans and the height of a row. */
public class Context3 {
	/** Milliseconds per pixel. */
	public double zone;
	/** Height of a row in pixels. */
	public int height;
	/** The time unit the view steps by, a {@link java.util.Calendar} field. */
	public int scale = java.util.Calendar.HOUR_OF_DAY;
	/** How many of those units the view spans. */
	public int span = 24;
}
