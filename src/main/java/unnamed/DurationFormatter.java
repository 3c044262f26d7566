package unnamed;

import org.apache.commons.lang3.time.DurationFormatUtils;

/** Duration texts. */
public class DurationFormatter {
	/** A duration in milliseconds as H:mm:ss.SSS. */
	public static String format(double millis) {
		return DurationFormatUtils.formatDurationHMS((long) millis);
	}
}
