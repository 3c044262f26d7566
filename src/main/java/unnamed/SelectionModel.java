/*
 * Holds one selection snapshot: current and pending item lists, a container list, selected item
 * and container sets, and the EventKind fixed at construction. Setters keep the caller's
 * collection itself, so later changes on either side are shared, and the replace methods empty
 * such a list in place. getAllItems joins the current and pending items into a new list.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SelectionModel {
    /**
     * Current items; null until setItems or replaceItem provides a list.
     */
    @Nullable
    private List<Item> items;

    private @Nullable List<Item> pendingItems;

    private @Nullable List<Group2> containers;

    private @Nullable Set<Item> selectedItems;

    private @Nullable Set<Group2> selectedContainers;

    @NonNull
    private EventKind state = EventKind.UNDEFINED;

    public @Nullable Item getFirstItem() {
        return CollectionUtil.firstElement(items);
    }

    public @Nullable Item getFirstPendingItem() {
        return CollectionUtil.firstElement(pendingItems);
    }

    /**
     * First in the set's iteration order, which depends on the Set implementation passed to
     * setSelectedItems.
     */
    public @Nullable Item getFirstSelectedItem() {
        return CollectionUtil.firstInSet(selectedItems);
    }

    public void setContainers(@Nullable List<Group2> containers) {
        this.containers = containers;
    }

    public @Nullable List<Group2> getContainers() {
        return containers;
    }

    public void setItems(@Nullable List<Item> items) {
        this.items = items;
    }

    public void setPendingItems(@Nullable List<Item> pendingItems) {
        this.pendingItems = pendingItems;
    }

    public @Nullable List<Item> getItems() {
        return items;
    }

    public @Nullable List<Item> getPendingItems() {
        return pendingItems;
    }

    public void setSelectedItems(@Nullable Set<Item> selection) {
        this.selectedItems = selection;
    }

    public void setSelectedContainers(@Nullable Set<Group2> selection) {
        this.selectedContainers = selection;
    }

    /**
     * Gives the same result as getFirstSelectedItem.
     */
    public @Nullable Item getFirstSelected() {
        return CollectionUtil.firstInSet(selectedItems);
    }

    public @Nullable Set<Item> getSelectedItems() {
        return selectedItems;
    }

    public @Nullable Set<Group2> getSelectedContainers() {
        return selectedContainers;
    }

    public boolean hasSelectedItems() {
        return !CollectionUtil.isEmpty(selectedItems);
    }

    public boolean hasSelectedContainers() {
        return !CollectionUtil.isEmpty(selectedContainers);
    }

    public @NonNull EventKind getState() {
        return state;
    }

    public SelectionModel(@NonNull EventKind state) {
        // A null state fails here with NullPointerException, so getState never returns null.
        this.state = Objects.requireNonNull(state);
    }

    /**
     * Leaves exactly one element: a new list is made if none is held, otherwise the held list,
     * possibly the one given to setItems, is emptied in place.
     */
    public void replaceItem(@NonNull Item item) {
        String key = AppContext4.getSelectionKey();

        if (items==null) {
            items = new ArrayList<>();
            if (key==null) items.clear();
        } else {
            items.clear();
        }
        items.add(item);
    }

    /**
     * Same as replaceItem, for the pending list.
     */
    public void replacePendingItem(@NonNull Item item) {
        String key = AppContext4.getSelectionKey();

        if (pendingItems==null) {
            pendingItems = new ArrayList<>();
            if (key==null) pendingItems.clear();
        } else {
            pendingItems.clear();
        }
        pendingItems.add(item);
    }

    /**
     * Current items come first, then pending ones, and an item held in both appears twice; each
     * call builds a new list, so changing it leaves the model untouched.
     */
    public @NonNull List<Item> getAllItems() {
        List<Item> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(items)) list.addAll(items);
        if (!CollectionUtil.isEmpty(pendingItems)) list.addAll(pendingItems);
        return list;
    }
}
