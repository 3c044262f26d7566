package unnamed;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Static lookup of localized texts by key in the {@code unnamed.messages} resource bundle; a missing key reads as itself. */
public final class Messages2 {

	private static ResourceBundle bundle;
	private static boolean loaded;
	private static java.util.Locale locale = java.util.Locale.getDefault();

	/** Reads the texts of {@code newLocale} from now on. */
	public static synchronized void setLocale(java.util.Locale newLocale) {
		locale = newLocale;
		loaded = false;
	}

	private Messages2() {
	}

	private static synchronized ResourceBundle bundle() {
		if (!loaded) {
			loaded = true;
			try {
				bundle = ResourceBundle.getBundle(Messages2.class.getPackageName() + ".messages", locale);
			} catch (MissingResourceException e) {
				bundle = null;
			}
		}
		return bundle;
	}

	/** Whether the bundle holds a text for {@code key}. */
	public static boolean hasKey(String key) {
		ResourceBundle b = bundle();
		return key != null && b != null && b.containsKey(key);
	}

	/** The text of {@code key}, or the key itself ("" for null) when there is none. */
	public static String get(String key) {
		if (key == null)
			return "";
		return hasKey(key) ? bundle().getString(key) : key;
	}

	public static String getString(String key) {
		return get(key);
	}

	public static String translate(String key) {
		return get(key);
	}

	/** The text of {@code key} with its {0}, {1}... placeholders filled from {@code args}. */
	public static String format(String key, Object... args) {
		String text = get(key);
		return (args == null || args.length == 0) ? text : MessageFormat.format(text, args);
	}

	/** Loads the texts of the default locale. */
	public static void initialize() {
		setLocale(java.util.Locale.getDefault());
	}

	/** The locale of the texts. */
	public static java.util.Locale getLocale() {
		return locale;
	}

}
