package unnamed;

import java.util.function.BiConsumer;

/** Receives the progress (percent, or null to keep it) and messages of a running job, and its errors. */
@FunctionalInterface
public interface Logger2 extends BiConsumer<Float, String>, StatusReporter {

	default void info(String message) {
		Log.logger.info(message);
	}

	default void warning(String message) {
		Log.logger.warn(message);
	}

	default void error(String message) {
		Log.logger.error(message);
	}

	default void logException(Throwable e) {
		error(Log.stackTrace(e));
	}

	/** Shows {@code message} as the task's note: logs it. */
	default void setMessage(String message) {
		info(message);
	}

	default void warn(String message) {
		warning(message);
	}

	default void info(Messages message) {
		info(message.toString());
	}

	default void error(Messages message) {
		error(message.toString());
	}

	default void error(Throwable e) {
		logException(e);
	}

	/** Names the job: its name shows as its message. */
	default void setTaskName(String name) {
		accept(null, name);
	}

	/** Describes what the job does now. */
	default void setTaskDescription(String description) {
		accept(null, description);
	}

	default void progress(Float percent) {
		accept(percent, null);
	}

	/** Sets the progress to {@code percent}. */
	default void setState(int percent) {
		accept((float) percent, null);
	}

	default void log(Messages message) {
		info(message);
	}

	/** Writes {@code message} to {@code channel}: under the channel's heading. */
	default void log(LogChannel channel, Messages message) {
		write(channel.name(), message.toString());
	}

	default void log(LogLevel level, String message) {
		if (level == LogLevel.ERROR)
			error(message);
		else
			info(message);
	}

	/** Writes {@code message} under the heading {@code section}. */
	default void write(String section, String message) {
		info(section + ": " + message);
	}

	/** The job failed with {@code message}. */
	default void fail(String message) {
		accept(-1f, message);
		error(message);
	}

	/** A reporter whose progress goes to {@code progress} and whose errors go to this one. */
	default Logger2 wrap(BiConsumer<Float, String> progress) {
		Logger2 outer = this;
		return new Logger2() {
			@Override
			public void accept(Float percent, String message) {
				progress.accept(percent, message);
			}

			@Override
			public void error(String message) {
				outer.error(message);
			}
		};
	}

	// A logger shown as a row of the notification list (TaskRow) has the parts below. A plain logger passes the
	// texts on as its messages; the row's own parts (index, kind, view, button, tags, timer) it does not have.

	default void setTitle(String title) {
		setTaskName(title);
	}

	default void setDescription(String description) {
		setTaskDescription(description);
	}

	/** Sets the progress; false when {@code percent} is null. */
	default boolean setProgress(Float percent) {
		if (percent == null)
			return false;
		progress(percent);
		return true;
	}

	default void addDetail(String key, String value) {
		write(key, value);
	}

	/** Starts the logger over: its timer restarts. */
	default void reset() {
		resetTimer();
	}

	default MultiValueStore getDetail() {
		throw new UnsupportedOperationException();
	}

	default void clearDetail() {
		throw new UnsupportedOperationException();
	}

	default String getTitle() {
		throw new UnsupportedOperationException();
	}

	default float getProgress() {
		throw new UnsupportedOperationException();
	}

	default void setIndex(int index) {
		throw new UnsupportedOperationException();
	}

	default int getIndex() {
		throw new UnsupportedOperationException();
	}

	default ItemType getKind() {
		throw new UnsupportedOperationException();
	}

	default javax.swing.JPanel render(DisplayMode mode) {
		throw new UnsupportedOperationException();
	}

	default void notifyChanged() {
		throw new UnsupportedOperationException();
	}

	default javax.swing.AbstractButton getButton() {
		throw new UnsupportedOperationException();
	}

	default java.util.List<String> getMessages() {
		throw new UnsupportedOperationException();
	}

	default void addMessage(String message) {
		throw new UnsupportedOperationException();
	}

	default void addMessages(String[] messages) {
		throw new UnsupportedOperationException();
	}

	default void removeMessage(String message) {
		throw new UnsupportedOperationException();
	}

	default void removeMessages(String[] messages) {
		throw new UnsupportedOperationException();
	}

	default void dismiss() {
		throw new UnsupportedOperationException();
	}

	default void resetTimer() {
		throw new UnsupportedOperationException();
	}

	default long getStartTime() {
		throw new UnsupportedOperationException();
	}

	default long getElapsed() {
		throw new UnsupportedOperationException();
	}

	/** Sets the summary of the job: a plain logger logs it. */
	default void setSummary(String summary) {
		info(summary);
	}

	/** Adds {@code text} to the job's log. */
	default void append(String text) {
		info(text);
	}

	/** The job is done ({@code failed}: it failed): its progress is complete. */
	default void setDone(boolean failed) {
		accept(100f, null);
	}
}
