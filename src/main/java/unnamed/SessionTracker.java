package unnamed;

/** Tracks the use of a workflow: how long it has been in use, from its start to its end, under a name. */
public class SessionTracker {

	private final Workflow workflow;
	private final String name;
	private long started = -1;
	private long elapsed;

	/** A tracker of {@code workflow}, known as {@code name}. */
	public SessionTracker(Workflow workflow, String name) {
		this.workflow = workflow;
		this.name = name;
	}

	/** Notes that the workflow starts being used. */
	public void startTracking() {
		started = System.nanoTime();
	}

	/** Notes that the workflow is no longer used: the time since the start adds to the time in use. */
	public void stopTracking() {
		if (started >= 0)
			elapsed += System.nanoTime() - started;
		started = -1;
	}

	/** Whether the workflow is in use. */
	public boolean isTracking() {
		return started >= 0;
	}

	public String getName() {
		return name;
	}
}
