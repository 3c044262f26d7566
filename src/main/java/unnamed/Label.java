package unnamed;

/** A message used as the label of a form entry or the expression of a setting. */
public class Label extends Messages {
	public Label(String key) {
		super(key);
	}
}
