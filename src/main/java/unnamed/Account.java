package unnamed;

/** The owner account of a site: its coordinate system, and where lookups search first. */
public class Account extends Transforms {

	private boolean sessionFirst;
	private final ItemStore itemStore = new ItemStore();

	public Account(String name) {
		super(name);
	}

	public ItemStore getItemStore() {
		return itemStore;
	}

	/** Whether lookups search the session's surfaces before this account. */
	public boolean searchSessionFirst() {
		return sessionFirst;
	}

	public void setSearchSessionFirst(boolean sessionFirst) {
		this.sessionFirst = sessionFirst;
	}
}
