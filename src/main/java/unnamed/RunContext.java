package unnamed;

/** How an import runs: whether its steps run one after another and how long they may take. */
public class RunContext {

	/** The usual way: steps in order, without a time limit. */
	public static final RunContext defaults = new RunContext(true, 0);

	private final boolean sequential;
	private final long timeoutMillis;

	public RunContext(boolean sequential, long timeoutMillis) {
		this.sequential = sequential;
		this.timeoutMillis = timeoutMillis;
	}

	public boolean isSequential() {
		return sequential;
	}

	/** The time the import may take, 0 for no limit. */
	public long getTimeoutMillis() {
		return timeoutMillis;
	}
}
