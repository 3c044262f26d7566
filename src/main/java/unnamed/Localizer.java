package unnamed;

/** Looks up the texts shown for keys, in the application's language. */
public class Localizer {

	/** The text of {@code key}; the key itself when it has none. */
	public String lookup(String key) {
		return Messages.getText(key, key);
	}
}
