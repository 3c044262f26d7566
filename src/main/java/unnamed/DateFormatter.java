package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date and time texts. */
public class DateFormatter {

	/** The current date and time, written as year-month-day hours:minutes:seconds. */
	public static String currentDate() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** The program's date and time format: year-month-day hours:minutes:seconds. */
	public static java.text.DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** The current time. */
	public static java.util.Date now() {
		return new java.util.Date();
	}
	/** The current time in the given {@link SimpleDateFormat} pattern. */
	public static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** {@code date} (the current time when null) in the given {@link SimpleDateFormat} pattern. */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date == null ? new Date() : date);
	}

	/** The whole seconds since {@code startMillis}. */
	public static long secondsSince(long startMillis) {
		return (System.currentTimeMillis() - startMillis) / 1000L;
	}

	/** The time since {@code startMillis} as H:mm:ss.SSS. */
	public static String formatElapsed(long startMillis) {
		return Log.formatDuration(System.currentTimeMillis() - startMillis);
	}

	/** The time since {@code startMillis} as a clock: HH:mm:ss. */
	public static String elapsedClock(long startMillis) {
		return org.apache.commons.lang3.time.DurationFormatUtils.formatDuration(System.currentTimeMillis() - startMillis, "HH:mm:ss");
	}

	/** The date of the time {@code millis} (milliseconds since 1970). */
	public static Date toDate(long millis) {
		return new Date(millis);
	}

	/** {@code date} in the program's format (a date), else as text. */
	public static String format(Object date) {
		return date instanceof Date ? getDateFormat().format(date) : String.valueOf(date);
	}
}
