package unnamed;

import java.util.function.Function;

/** The menu entry of a default choice: its text is the label of the value it stands for (the current locale, say). */
public class DefaultItem extends ItemBase {

	private final Function<Object, Locale2> value;
	private final Function<Locale2, String> labeler;
	private Priority priority = Priority.DEFAULT;

	private DefaultItem(Messages label, Function<Object, Locale2> value, Function<Locale2, String> labeler) {
		setLabel(label);
		this.value = value;
		this.labeler = labeler;
	}

	/** An entry labelled {@code label} (with {@code tooltip}) for the value {@code value} gives, shown by {@code labeler}. */
	public static DefaultItem create(Messages label, Messages tooltip, Function<Object, Locale2> value, Function<Locale2, String> labeler) {
		return new DefaultItem(label, value, labeler);
	}

	public DefaultItem withPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	/** The entry's label followed by the label of its value. */
	@Override
	public String getText() {
		return super.getText() + " " + labeler.apply(value.apply(null));
	}

	@Override
	public Runnable getAction() {
		return CollectionUtil.NO_OP;
	}
}
