package unnamed;

import java.util.Calendar;

/** Converts time units to the {@link Calendar} fields that step by them. */
public class DateConverter {

	private DateConverter() {
	}

	/** The {@link Calendar} field of {@code unit}. */
	public static int fromUnit(Unit unit) {
		switch (unit) {
		case MILLISECONDS:
			return Calendar.MILLISECOND;
		case SECONDS:
			return Calendar.SECOND;
		case MINUTES:
			return Calendar.MINUTE;
		case HOURS:
			return Calendar.HOUR_OF_DAY;
		default:
			return Calendar.DAY_OF_MONTH;
		}
	}
}
