package unnamed;

import java.awt.Window;

/** Opens items of the model for editing: the dialog of an item's point entries, over the window asking. */
public class ItemEditor {

	public void open(Item item, Window owner) {
		new EntryListDialog(item, owner).setVisible(true);
	}

	private Group2 activeGroup;

	/** The group items are moved into, or null. */
	public Group2 getActiveGroup() {
		return activeGroup;
	}

	/** Takes {@code object} out of the group that owns it. */
	public void detach(SceneObject2 object) {
		Item2 owner = object.getOwner();
		if (owner != null)
			owner.getChildren().remove(object);
		object.setParent(null);
	}

	/** Puts {@code item} into {@code group}: right after {@code after} when that is in the group, else last. */
	public void assign(Item item, Group2 group, Item after) {
		int index = after == null ? -1 : group.getItems().indexOf(after);
		if (index < 0) {
			group.addItem(item);
		} else {
			group.getItems().add(index + 1, item);
			item.setGroup(group);
		}
	}

	/** Puts {@code child} into {@code group}. */
	public void assign(Group2 child, Group2 group) {
		group.addChild(child);
	}
}
