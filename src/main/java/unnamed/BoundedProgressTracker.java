package unnamed;

/** A progress tracker over a fixed number of steps. */
public class BoundedProgressTracker implements ProgressTracker {
    private final int steps;

    public BoundedProgressTracker(int steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return String.valueOf(steps);
    }
}
