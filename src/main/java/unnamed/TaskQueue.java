package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The program's queue of background jobs: runs them one after another on a daemon thread. */
public class TaskQueue {

	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, TaskQueue.class.getSimpleName());
		thread.setDaemon(true);
		return thread;
	});
	private final List<Future<?>> pending = new CopyOnWriteArrayList<>();

	/** Makes {@code job} report to {@code sequence} when it runs. */
	public void attach(TaskSequence sequence, QueueJob job) {
		job.setSequence(sequence);
	}

	/** Queues {@code job}. */
	public Future<?> submit(QueueJob job) {
		Future<?> future = executor.submit(job);
		pending.add(future);
		pending.removeIf(Future::isDone);
		return future;
	}

	/** Cancels the queued jobs that did not finish. */
	public void cancelAll() {
		for (Future<?> future : pending)
			future.cancel(true);
		pending.clear();
	}
}
