package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The locale of the program and the number of decimal digits shown for each unit preference. */
public class LocaleManager {

	private static final Locale locale = Locale.getDefault();
	private static final Map<ModelSettings, Integer> digits = new HashMap<>();

	public static Locale getLocale() {
		return locale;
	}

	/** The digits set for {@code pref} (for null: the default digits), or null when none are set. */
	public static Integer getDigits(ModelSettings pref) {
		return digits.get(pref);
	}

	/** Sets the digits of {@code pref} (null: the default digits); a null {@code value} unsets them. */
	public static void setDigits(ModelSettings pref, Integer value) {
		if (value == null)
			digits.remove(pref);
		else
			digits.put(pref, value);
	}

	/** The spinner choice for {@code value} digits (of a preference or the default): the number, or the empty (none) choice. */
	public static String toChoice(Integer value, boolean perPreference) {
		return value == null ? "" : value.toString();
	}
}
