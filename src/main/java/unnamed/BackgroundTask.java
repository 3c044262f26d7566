package unnamed;

import javax.swing.SwingWorker;

/** Base of tasks run in the background: reports progress (0..100) and a message, and handles errors. */
public class BackgroundTask extends SwingWorker<Integer, Object> {

	/** Handles an error raised while the task runs. */
	public interface ErrorHandler {
		void handle(Exception e);
	}

	private volatile String message;

	private final ErrorHandler errorHandler = e -> Log.logger.error(Log.describe(e));

	/** Starts the work: clears progress and message; subclasses do their work after calling it. Returns 0. */
	@Override
	public Integer doInBackground() {
		accept(0f, null);
		return 0;
	}

	/** Reports the progress in percent and a message (either may be null to keep the current one). */
	public void accept(Float progress, String message) {
		if (progress != null)
			setProgress(Math.round(Math.max(0f, Math.min(100f, progress))));
		if (message != null) {
			String old = this.message;
			this.message = message;
			firePropertyChange("message", old, message);
		}
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}
}
