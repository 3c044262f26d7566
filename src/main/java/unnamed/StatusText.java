package unnamed;

/** The text telling what a task is doing at a step of its progress. */
public class StatusText {

	private final String text;

	public StatusText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
