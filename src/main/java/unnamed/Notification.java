package unnamed;

/** Tells a form field that the value under its key changed in the model. */
public class Notification {
	private final ItemType type;
	private final Object value;

	public Notification(ItemType type, Object value) {
		this.type = type;
		this.value = value;
	}

	public ItemType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
