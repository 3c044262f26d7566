package unnamed;

/** Formats property values and units for display. */
public interface StringFormatter {

	/** The formatter of plain texts. */
	StringFormatter INSTANCE = new StringFormatter() {
	};

	/** The character starting a comment line of the text files written. */
	default char commentPrefix() {
		return '#';
	}

	/** {@code pattern} with its {@code {0}}, {@code {1}} ... filled in. */
	default String format(String pattern, Object... args) {
		return java.text.MessageFormat.format(pattern, args);
	}
}
