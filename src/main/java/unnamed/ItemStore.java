package unnamed;

/** The store of an account's items: groups become child contexts, items are kept in their context. */
public class ItemStore {

	/** Adds a context for {@code group} under {@code parent} and returns it. */
	public Context2 addGroup(Group4 group, Context2 parent, boolean notify) {
		return parent.addChild(group);
	}

	/** Adds {@code item} to {@code context} at {@code index} (negative: at the end). */
	public void addItem(Item item, Context2 context, Options options, boolean notify, int index, Item after) {
		context.addItem(item, index);
	}
}
