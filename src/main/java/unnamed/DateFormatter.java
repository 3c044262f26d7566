package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date and time texts. */
public class DateFormatter {
	/** The current time in the given {@link SimpleDateFormat} pattern. */
	public static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** {@code date} in the given {@link SimpleDateFormat} pattern. */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The time since {@code startMillis} as H:mm:ss.SSS. */
	public static String e(long startMillis) {
		return Log.formatDuration(System.currentTimeMillis() - startMillis);
	}
}
