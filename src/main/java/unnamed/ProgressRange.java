package unnamed;

/** A part of a task's progress, from {@code start} to {@code end} percent, done in the steps its layout tracks. */
public class ProgressRange {

	final float start;

	final float end;

	private final ProgressTracker layout;

	public ProgressRange(float start, float end) {
		this(start, end, 1);
	}

	/** A range done in {@code steps} steps. */
	public ProgressRange(float start, float end, int steps) {
		this.start = start;
		this.end = end;
		this.layout = new BoundedProgressTracker(steps, this);
	}

	/** The tracker of the range's steps. */
	public ProgressTracker getLayout() {
		return layout;
	}

	/** The percent reached {@code share} (0 to 1) of the way through the range. */
	public float at(float share) {
		return start + (end - start) * share;
	}
}
