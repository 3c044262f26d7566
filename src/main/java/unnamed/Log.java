package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Application logging: the shared log4j 2 logger (under several names) and exception formatting. */
public class Log {

	public static Logger logger = LogManager.getLogger(Log.class);
	public static Logger LOGGER = logger;
	public static Logger GENERAL = logger;
	/** Level at which stack trace lines are logged. */
	public static Level traceLevel = Level.TRACE;

	/** When the program started (when logging was first used). */
	public static final long startTime = System.currentTimeMillis();

	protected Log() {
	}

	/** Points every logger name at the logger called {@code name} (the root logger for an empty name). */
	public static void init(String name) {
		logger = (name == null || name.isEmpty()) ? LogManager.getRootLogger() : LogManager.getLogger(name);
		LOGGER = logger;
		GENERAL = logger;
	}

	/** Logs {@code message} with the milliseconds since {@code startTime}. */
	public static void record(String message, long startTime) {
		logger.debug(message + " " + (System.currentTimeMillis() - startTime) + " ms");
	}

	public static void log(Object message) {
		logger.info(message);
	}

	public static void write(String message) {
		logger.debug(message);
	}

	/** The full stack trace of {@code t} as text. */
	public static String stackTrace(Throwable t) {
		if (t == null)
			return "";
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static String toStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String describe(Throwable t) {
		return stackTrace(t);
	}

	public static String format(Throwable t) {
		return stackTrace(t);
	}

	public static String formatException(Throwable t) {
		return stackTrace(t);
	}

	public static String describeError(Throwable t) {
		return stackTrace(t);
	}

	public static String trace(Throwable t) {
		return stackTrace(t);
	}

	public static String getStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String stackTraceOf(Throwable t) {
		return stackTrace(t);
	}

	/** The time since {@code start} (ms since the epoch), in seconds. */
	public static double elapsed(long start) {
		return (System.currentTimeMillis() - start) / 1000.0;
	}

	/** Logs {@code message} with the time since {@code start} (ms since the epoch), at debug level. */
	public static void timing(String message, long start) {
		logger.debug(message + " " + formatDuration(System.currentTimeMillis() - start));
	}

	/** A duration in milliseconds as H:mm:ss.SSS. */
	public static String formatDuration(long millis) {
		return DurationFormatUtils.formatDurationHMS(millis);
	}

	/** The folder of the program's log files. */
	public static java.io.File location = new java.io.File(System.getProperty("user.dir"), "logs");

	/** The newest {@code count} files of {@code folder}, newest first (fewer when it holds fewer; none when it is missing). */
	public static java.io.File[] listFiles(java.io.File folder, int count) {
		java.io.File[] files = folder.listFiles(java.io.File::isFile);
		if (files == null)
			return new java.io.File[0];
		java.util.Arrays.sort(files, java.util.Comparator.comparingLong(java.io.File::lastModified).reversed());
		return java.util.Arrays.copyOf(files, Math.min(count, files.length));
	}

	/** The tag of the current run of the program (see {@link #newTag()}). */
	public static String tag = newTag();

	/** A new tag marking the log lines of a run. */
	public static String newTag() {
		return Long.toHexString(System.nanoTime());
	}

	/** Logs {@code message} marked with {@code tag}. */
	public static void record(String message, String tag) {
		logger.info("[" + tag + "] " + message);
	}

	/** Also writes the log to {@code file}, from {@code level} on; the file. */
	public static java.nio.file.Path attach(java.nio.file.Path file, Level level) {
		org.apache.logging.log4j.core.LoggerContext context = (org.apache.logging.log4j.core.LoggerContext) LogManager.getContext(false);
		org.apache.logging.log4j.core.config.Configuration config = context.getConfiguration();
		org.apache.logging.log4j.core.appender.FileAppender appender = org.apache.logging.log4j.core.appender.FileAppender.newBuilder()
				.setName(file.toString()).withFileName(file.toString()).setConfiguration(config).build();
		appender.start();
		config.getRootLogger().addAppender(appender, level, null);
		context.updateLoggers();
		return file;
	}

	/** The message of {@code e}, else its class name. */
	public static String getMessage(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/** Logs {@code message}. */
	public static void print(String message) {
		logger.info(message);
	}

	private static final java.util.concurrent.atomic.AtomicLong count = new java.util.concurrent.atomic.AtomicLong();

	/** A number not given before in this run: 1, 2, ... */
	public static long counter() {
		return count.incrementAndGet();
	}
}
