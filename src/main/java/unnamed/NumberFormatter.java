package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Writes numbers as text in a locale. */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** {@code number} written in {@code locale} with {@code minDigits} to {@code maxDigits} decimals, without grouping. */
	public static String format(Number number, int maxDigits, int minDigits, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(maxDigits);
		format.setMinimumFractionDigits(minDigits);
		return format.format(number);
	}
}
