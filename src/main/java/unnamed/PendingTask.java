package unnamed;

/** A conversion task waiting to run. */
public class PendingTask {
}
