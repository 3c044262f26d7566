package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingWorker;

/** Base of tasks run in the background: reports progress (0..100) and a message, and handles errors. */
public class BackgroundTask extends SwingWorker<Integer, Object> implements CancellableView {

	/** Handles an error raised while the task runs. */
	public interface ErrorHandler {
		void handle(Exception e);
	}

	private volatile String message;
	private final List<PanelEventListener> taskListeners = new CopyOnWriteArrayList<>();
	private String title;
	private String group;

	private final ErrorHandler errorHandler = e -> Log.logger.error(Log.describe(e));

	private ProgressPanel panel;
	/** Whether the task's progress follows a clock (polling steps) rather than its work. */
	protected boolean timed;
	private volatile boolean paused;

	public BackgroundTask() {
	}

	/** Sets the guard values (see {@link #flags()}). */
	public static void setFlags(int[] value) {
		flags = value;
	}

	/** A task that shows its progress in {@code panel} (none when null). */
	public BackgroundTask(ProgressPanel panel) {
		this.panel = panel;
		if (panel != null)
			addPropertyChangeListener(panel);
	}

	private ProgressBar progressBar;

	/** The text bar the task's steps are printed on; null when there is none. */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/** The panel given at construction, or null. */
	public ProgressPanel getPanel() {
		return panel;
	}

	/** Sets the progress in percent. */
	public void setPercent(int percent) {
		accept((float) percent, null);
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	private Runnable onFinished;

	/** Runs {@code action} on the event thread once the task has ended. */
	public void setOnFinished(Runnable action) {
		this.onFinished = action;
	}

	/** Called on the event thread once the task has ended: runs the action set by {@link #setOnFinished}. */
	public void onFinished() {
		if (onFinished != null)
			onFinished.run();
	}

	/** Published Integer values are progress percentages: the last one is shown. */
	@Override
	protected void process(List<Object> chunks) {
		for (int i = chunks.size() - 1; i >= 0; i--)
			if (chunks.get(i) instanceof Integer) {
				setPercent((Integer) chunks.get(i));
				return;
			}
	}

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

	public void setStatus(String status) {
		accept(null, status);
	}

	public void setProgress(Float progress) {
		accept(progress, null);
	}

	/** Reports the progress in percent. */
	public void reportProgress(float progress) {
		accept(progress, null);
	}

	/** Reports the progress in percent. */
	public void updateProgress(int percent) {
		accept((float) percent, null);
	}

	private volatile boolean idle;

	/** Whether the task was asked to stop (cancelled). */
	public boolean isStopRequested() {
		return isCancelled();
	}

	/** Marks the task as waiting between two pieces of its work, or as working again. */
	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public boolean isIdle() {
		return idle;
	}

	/** Cancels the task (the user asked it to stop). */
	@Override
	public void onCancelled() {
		cancel(true);
	}

	/** Adds {@code delta} percent to the progress. */
	public void advance(float delta) {
		accept(getProgress() + delta, null);
	}

	/** Completes the progress with a last message. */
	public void finish(String message) {
		accept(100f, message);
	}

	public void addTaskListener(PanelEventListener listener) {
		if (!taskListeners.contains(listener))
			taskListeners.add(listener);
	}

	public void removeTaskListener(PanelEventListener listener) {
		taskListeners.remove(listener);
	}

	/** The progress panel showing this task (one that listens to its progress), or null when none does. */
	public ProgressPanel getProgressPanel() {
		for (java.beans.PropertyChangeListener l : getPropertyChangeSupport().getPropertyChangeListeners())
			if (l instanceof ProgressPanel)
				return (ProgressPanel) l;
		return null;
	}

	public String getTitle() {
		return title;
	}

	public void setLabel(String title) {
		this.title = title;
	}

	/** The name of the group of tasks this task runs in; null: the first group. */
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	private static final java.util.concurrent.atomic.AtomicInteger IDS = new java.util.concurrent.atomic.AtomicInteger();
	private final int id = IDS.incrementAndGet();
	private String description;
	private String dependency;

	/** The number of the task, unique in the program's run. */
	public int getId() {
		return id;
	}

	/** The task's name: its title, else its number. */
	public String getName() {
		return title != null ? title : String.valueOf(id);
	}

	/** The last message the task reported, or null. */
	public String getStatus() {
		return message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDependency(String dependency) {
		this.dependency = dependency;
	}

	/** Runs the task: starts it when it has not started yet, and lets it go on when it is paused. */
	public void start() {
		setPaused(false);
		if (!isStarted())
			execute();
	}

	/** Holds the task between two steps of its work until it is started again. */
	public void pause() {
		setPaused(true);
	}

	/** Stops the task (cancels it). */
	public void stop() {
		cancel(true);
	}

	/** The guard values of the task actions and renderers (null unless set). */
	private static int[] flags;

	public static int[] flags() {
		return flags;
	}

	public static int[] getModeFlags() {
		return flags;
	}

	/** Whether the task was started. */
	public boolean isStarted() {
		return getState() != StateValue.PENDING;
	}

	/** Tells the task listeners that the task ended: "hide" when it finished, "resize" when it was cancelled. */
	@Override
	protected void done() {
		onFinished();
		PropertyStore properties = new PropertyStore();
		properties.put("task", this);
		PanelEvent event = new PanelEvent(properties);
		for (PanelEventListener listener : taskListeners) {
			if (isCancelled())
				listener.onResize(event);
			else
				listener.onHide(event);
		}
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	private final MultiValueStore info = new MultiValueStore();
	private Logger2 reporter = NullLogger.INSTANCE;

	/** The details reported about the task's work. */
	public MultiValueStore getInfo() {
		return info;
	}

	/** The logger the task reports its progress and messages to. */
	public Logger2 getReporter() {
		return reporter;
	}

	/** Sets the logger of the task; false (and no change) for null. */
	public boolean setReporter(Logger2 reporter) {
		if (reporter == null)
			return false;
		this.reporter = reporter;
		return true;
	}

	/** Reports the progress in percent; false (and no change) for null. */
	public boolean updateProgress(Float progress) {
		if (progress == null)
			return false;
		accept(progress, null);
		return true;
	}

	/** Reports an error of the task to its logger. */
	public void reportError(String message) {
		reporter.error(message);
	}

	/** Shows {@code message} as the task's message. */
	public void setStatusMessage(Messages message) {
		setStatus(message.toString());
	}
}
