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
	public static Logger r = logger;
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
		r = logger;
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

	public static String a(Throwable t) {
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

	private static final java.util.concurrent.atomic.AtomicLong count = new java.util.concurrent.atomic.AtomicLong();

	/** A number not given before in this run: 1, 2, ... */
	public static long counter() {
		return count.incrementAndGet();
	}
}
