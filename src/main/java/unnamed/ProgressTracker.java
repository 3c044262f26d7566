package unnamed;

/** Tracks the progress of laid-out content: a number of steps, each counted when done. */
public interface ProgressTracker {

	/** Sets the number of steps. */
	void setMax(int max);

	/** Counts a step done; {@code status} tells what is done now. */
	void advance(StatusText status);

	/** The part of the tracked range that the step in progress covers; null when the tracker spans no range of several steps. */
	ProgressRange getSubTracker();
}
