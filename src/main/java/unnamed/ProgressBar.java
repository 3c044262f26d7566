package unnamed;

import java.util.function.Consumer;

/**
 * Prints a percentage as a text bar on standard output. A bar over a progress range is split into ranges, the first
 * current; each status set moves on to the next and prints the bar at its start.
 */
public class ProgressBar implements Consumer<Float> {

    private static final int WIDTH = 40;

    private final ProgressRange span;

    private final ProgressRange[] ranges;

    private int current;

    private StatusText status;

    public ProgressBar() {
        this(new ProgressRange(0, 100), new ProgressRange[0]);
    }

    /** A bar over {@code span} split into {@code ranges} (in percent of the span). */
    public ProgressBar(ProgressRange span, ProgressRange[] ranges) {
        this.span = span;
        this.ranges = ranges;
    }

    @Override
    public void accept(Float percent) {
        int filled = Math.round(Math.max(0, Math.min(100, percent)) * WIDTH / 100);
        System.out.println(String.format("[%s%s] %5.1f%%", "#".repeat(filled), " ".repeat(WIDTH - filled), percent)
                + (status == null ? "" : " " + status));
    }

    /** The range in progress; null for a bar without ranges. */
    public ProgressRange getCurrentRange() {
        return ranges.length == 0 ? null : ranges[current];
    }

    /** Moves on to the next range, now doing {@code status}, and prints the bar with the status. */
    public void setStatus(StatusText status) {
        this.status = status;
        if (current < ranges.length - 1)
            current++;
        ProgressRange range = getCurrentRange();
        accept(span.at((range == null ? 100 : range.start) / 100f));
    }
}
