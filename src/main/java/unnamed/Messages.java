package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A localizable message: a text key (looked up via {@link Messages2}) with arguments, resolved when shown; a null key shows the arguments as given. */
public class Messages {

	/** The empty message. */
	public static final Messages DEFAULT = new Messages(null);
	/** The group of the messages that belong to no other. */
	public static final String DEFAULT_GROUP = "default";
	public static final Messages EMPTY = DEFAULT;
	/** The label of buttons that show icons only. */
	public static final Messages BUNDLE = DEFAULT;
	public static final Messages NONE = DEFAULT;
	/** The text of buttons showing only icons: none. */
	public static final Messages iconSet = NONE;
	/** The title of error messages (its text was lost: shown empty). */
	public static final Messages ERROR_TITLE = DEFAULT;
	/** A message of plain text (no key). */
	public static final Messages text = DEFAULT;

	private final String key;
	private final Object[] args;
	/** Whether the message is shown even where messages are turned off. */
	private boolean forced;

	public Messages(String key, Object... args) {
		this.key = key;
		this.args = args == null ? new Object[0] : args;
	}

	public boolean isForced() {
		return forced;
	}

	/** The text of {@code key}, or {@code def} when the texts hold none. */
	public static String getText(String key, String def) {
		return Messages2.hasKey(key) ? Messages2.get(key) : def;
	}

	/** The alternate variant of this message; a message has no other variant, so it reads the same. */
	public Messages alternate() {
		return new Messages(key, args);
	}

	/** Reads the texts of {@code locale} from now on (see {@link Messages2#setLocale}). */
	public static void setLocale(java.util.Locale locale) {
		Messages2.setLocale(locale);
	}

	public static boolean isKey(String key) {
		return Messages2.hasKey(key);
	}

	public static String get(String key, Object... args) {
		return Messages2.format(key, args);
	}

	public static String format(String key, Object... args) {
		return Messages2.format(key, args);
	}

	public static String getString(String key, Object... args) {
		return Messages2.format(key, args);
	}

	/** Whether the message reads as blank. */
	public boolean isBlank() {
		return toString().isBlank();
	}

	/** The message shown as the tooltip of this one: the same text. */
	public Messages tooltip() {
		return new Messages(key, args);
	}

	/** Guard value of the messages (an opaque array read by its callers); null is the safe value. */
	private static Counter[] counters;

	public static Counter[] getCounters() {
		return counters;
	}

	public static void setCounters(Counter[] value) {
		counters = value;
	}

	/** The message's key (null for a plain text). */
	public String id() {
		return key;
	}

	@Override
	public String toString() {
		if (key == null)
			return Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" "));
		return Messages2.format(key, args);
	}
}
