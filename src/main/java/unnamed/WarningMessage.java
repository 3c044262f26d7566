package unnamed;

/** A message shown as a warning: a plain text, shown as given. */
public class WarningMessage extends Messages {
	public WarningMessage(String text) {
		super(null, text);
	}
}
