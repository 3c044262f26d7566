package unnamed;

/** An option of an item that can be set, shown and measured: the key of one of its values. */
public interface ImportOption extends ItemType {

	String name();

	/** This option as a {@code type}, or null when it is of another type. */
	default <T> T unwrap(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/** The label of the option's form entry. */
	default Messages getLabel() {
		return new Messages(name());
	}

	/** The options an import offers by itself: none, each item type brings its own. */
	static ImportOption[] values() {
		return new ImportOption[0];
	}
}
