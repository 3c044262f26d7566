package unnamed;

/** Tells an element manager when the session changes, so that it validates its elements again. */
public class Subscriber {

	private final ItemManager manager;

	public Subscriber(ItemManager manager) {
		this.manager = manager;
	}

	/** The session's surfaces changed: the manager must be activated again. */
	public void sessionChanged() {
		manager.resetState();
	}
}
