package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A localizable message: a text key (looked up via {@link Messages2}) with arguments, resolved when shown; a null key shows the arguments as given. */
public class Messages {

	/** The empty message. */
	public static final Messages DEFAULT = new Messages(null);

	private final String key;
	private final Object[] args;

	public Messages(String key, Object... args) {
		this.key = key;
		this.args = args == null ? new Object[0] : args;
	}

	public static boolean isKey(String key) {
		return Messages2.hasKey(key);
	}

	public static String format(String key, Object... args) {
		return Messages2.format(key, args);
	}

	public static String getString(String key, Object... args) {
		return Messages2.format(key, args);
	}

	@Override
	public String toString() {
		if (key == null)
			return Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" "));
		return Messages2.format(key, args);
	}
}
