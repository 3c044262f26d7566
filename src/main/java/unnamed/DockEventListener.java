package unnamed;

/**
 * Listens for what happens to the items of a dock. Listeners take the events they care for; the others pass by.
 * Pages name the events after the item ({@code onItemAdded}); dock panels after the dock's own moves ({@code onAdd}).
 */
public interface DockEventListener {
	default void onItemAdded(DockEvent event) {}
	default void onItemRemoved(DockEvent event) {}
	default void onItemClosed(DockEvent event) {}
	default void onItemReplaced(DockEvent event) {}
	default void onItemDeleted(DockEvent event) {}
	default void onItemHidden(DockEvent event) {}
	default void onItemShown(DockEvent event) {}
	default void onItemSelected(DockEvent event) {}
	default void onItemDeselected(DockEvent event) {}
	default void onItemRenamed(DockEvent event) {}
	default void onItemMoved(DockEvent event) {}
	default void onItemOpened(DockEvent event) {}
	default void onItemActivated(DockEvent event) {}
	default void onItemDeactivated(DockEvent event) {}
	default void onItemChanged(DockEvent event) {}
	default void onItemExpanded(DockEvent event) {}
	default void onItemCollapsed(DockEvent event) {}
	default void onItemDocked(DockEvent event) {}
	default void onItemUndocked(DockEvent event) {}
	default void onItemRestored(DockEvent event) {}

	default void onAdd(DockEvent event) {}
	default void onRemove(DockEvent event) {}
	default void onReplace(DockEvent event) {}
	default void onMove(DockEvent event) {}
	default void onSelect(DockEvent event) {}
	default void onFocus(DockEvent event) {}
	default void onClose(DockEvent event) {}
	default void onDrag(DockEvent event) {}
	default void onDrop(DockEvent event) {}
	default void onStart(DockEvent event) {}
	default void onEnd(DockEvent event) {}
	default void onAttach(DockEvent event) {}
	default void onDetach(DockEvent event) {}
	default void onResize(DockEvent event) {}
	default void onMinimize(DockEvent event) {}
	default void onMaximize(DockEvent event) {}
	default void onNormalize(DockEvent event) {}
	default void onFloat(DockEvent event) {}
	default void onDock(DockEvent event) {}
	default void onUpdate(DockEvent event) {}
}
