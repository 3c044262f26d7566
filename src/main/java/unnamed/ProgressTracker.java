package unnamed;

/** Tracks the progress of laid-out content. */
public interface ProgressTracker {
}
