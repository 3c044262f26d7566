package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The locale of the program and the number of decimal digits shown for each unit preference. */
public class LocaleManager {

	private static Locale locale = Locale.getDefault();
	private static final Map<ModelSettings, Integer> digits = new HashMap<>();

	public static Locale getLocale() {
		return locale;
	}

	/** Shows the program in {@code newLocale} while it is being chosen. */
	public static void previewLocale(Locale newLocale) {
		locale = newLocale;
		observers.values().forEach(list -> list.forEach(o -> o.update(null, newLocale)));
	}

	/** Goes back to {@code oldLocale} when a choice is dropped. */
	public static void restoreLocale(Locale oldLocale) {
		previewLocale(oldLocale);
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

	private static final Map<Integer, java.util.List<java.util.Observer>> observers = new java.util.concurrent.ConcurrentHashMap<>();

	/** Tells {@code observer} when the way values of dimension {@code dimensionId} are shown changes (a new locale). */
	public static void addObserver(java.util.Observer observer, int dimensionId) {
		observers.computeIfAbsent(dimensionId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(observer);
	}

	/** The value typed in {@code text} for {@code dimension}: a number, in the current length unit (or the unit whose symbol follows it); null when it is not a number. */
	public static UnitValue<?> parse(String text, Dimension2 dimension) {
		String t = text.trim();
		LengthUnit unit = LengthUnit.current();
		int symbol = 0;
		for (LengthUnit u : LengthUnit.values()) {
			if (dimension == Dimension2.LENGTH && t.endsWith(u.getSymbol()) && u.getSymbol().length() > symbol) {
				unit = u;
				symbol = u.getSymbol().length();
			}
		}
		t = t.substring(0, t.length() - symbol).trim();
		try {
			double value = java.text.NumberFormat.getNumberInstance(locale).parse(t).doubleValue();
			return dimension == Dimension2.LENGTH ? new UnitValue<>(unit, value).convertTo(LengthUnit.METRE) : new UnitValue<>(AngleUnit.RADIAN, value);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** A length of {@code metres}. */
	public static UnitValue<LengthUnit> lengthValue(float metres) {
		return new UnitValue<>(LengthUnit.METRE, metres);
	}

	/** An angle of {@code radians}. */
	public static UnitValue<AngleUnit> angleValue(float radians) {
		return new UnitValue<>(AngleUnit.RADIAN, radians);
	}

	/** {@code value} in {@code unit}. */
	public static <U extends UnitValue.Scale> UnitValue<U> of(U unit, double value) {
		return new UnitValue<>(unit, value);
	}

	/** Makes {@code newLocale} the program's locale and tells the observers. */
	public static void applyLocale(Locale newLocale) {
		previewLocale(newLocale);
	}

	/** Loads the texts of {@code newLocale} (see {@link Messages2#setLocale}). */
	public static void loadBundles(Locale newLocale) {
		Messages2.setLocale(newLocale);
	}

	/** Tells {@code observer} of each change of the locale. */
	public static void addListener(java.util.Observer observer) {
		addObserver(observer, 0);
	}
}
