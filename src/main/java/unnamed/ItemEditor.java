package unnamed;

import java.awt.Window;

/** Opens items of the model for editing: the dialog of an item's point entries, over the window asking. */
public class ItemEditor {

	public void open(Item item, Window owner) {
		new EntryListDialog(item, owner).setVisible(true);
	}
}
