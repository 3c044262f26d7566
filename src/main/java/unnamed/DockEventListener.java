package unnamed;

/** Listens for what happens to the items of a dock. */
public interface DockEventListener {

	void onItemAdded(DockEvent event);

	void onItemRemoved(DockEvent event);

	void onItemClosed(DockEvent event);

	void onItemReplaced(DockEvent event);

	void onItemDeleted(DockEvent event);

	void onItemHidden(DockEvent event);

	void onItemShown(DockEvent event);

	void onItemSelected(DockEvent event);

	void onItemDeselected(DockEvent event);

	void onItemRenamed(DockEvent event);

	void onItemMoved(DockEvent event);

	void onItemOpened(DockEvent event);

	void onItemActivated(DockEvent event);

	void onItemDeactivated(DockEvent event);

	void onItemChanged(DockEvent event);

	void onItemExpanded(DockEvent event);

	void onItemCollapsed(DockEvent event);

	void onItemDocked(DockEvent event);

	void onItemUndocked(DockEvent event);

	void onItemRestored(DockEvent event);
}
