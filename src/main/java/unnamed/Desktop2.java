package unnamed;

/** A value given as text, read as a {@code type} (a link: a URI). */
public class Desktop2 {
	private final String text;
	private final Class<?> type;

	public Desktop2(String text, Class<?> type) {
		this.text = text;
		this.type = type;
	}

	@Override
	public String toString() {
		return text;
	}
}
