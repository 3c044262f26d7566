package unnamed;

/** An event about an item of a dock (added, removed, shown, ...). */
public class DockEvent {

	private final Object item;

	public DockEvent(Object item) {
		this.item = item;
	}

	/** The item the event is about. */
	public Object getItem() {
		return item;
	}
}
