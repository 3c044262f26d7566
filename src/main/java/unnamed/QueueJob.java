package unnamed;

/** A job of a {@link TaskQueue}: tells its task sequence that the step it stands for finished. */
public class QueueJob implements Runnable {

	private final TaskQueue queue;
	private TaskSequence sequence;
	private String name;

	public QueueJob(TaskQueue queue) {
		this.queue = queue;
	}

	public TaskQueue getQueue() {
		return queue;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	void setSequence(TaskSequence sequence) {
		this.sequence = sequence;
	}

	@Override
	public void run() {
		if (sequence != null)
			sequence.fire(TaskSequence.STEP_FINISH, TaskSequence.MODE_SINGLE);
	}
}
