package unnamed;

import java.util.Locale;

/** A locale in which menu entries are shown. */
public class Locale2 {

	private final Locale locale;

	public Locale2(Locale locale) {
		this.locale = locale;
	}

	/** The locale of the running program. */
	public static Locale2 current() {
		return new Locale2(Locale.getDefault());
	}

	/** The locale's name, in its own language. */
	public String label() {
		return locale.getDisplayName(locale);
	}
}
