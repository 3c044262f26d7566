package unnamed;

/** A progress tracker over a fixed number of steps, of a progress range when it has one. */
public class BoundedProgressTracker implements ProgressTracker {
    private int steps;
    private final ProgressRange range;
    private int done;
    private StatusText status;

    public BoundedProgressTracker(int steps) {
        this(steps, null);
    }

    /** A tracker of {@code steps} steps through {@code range} (none when null). */
    public BoundedProgressTracker(int steps, ProgressRange range) {
        this.steps = steps;
        this.range = range;
    }

    @Override
    public void setMax(int max) {
        steps = max;
    }

    @Override
    public void advance(StatusText status) {
        done++;
        this.status = status;
    }

    @Override
    public ProgressRange getSubTracker() {
        if (range == null || steps <= 1)
            return null;
        return new ProgressRange(range.at((float) done / steps), range.at((float) (done + 1) / steps));
    }

    /** The steps, and what the last one done did. */
    @Override
    public String toString() {
        return status == null ? String.valueOf(steps) : done + "/" + steps + " " + status;
    }
}
