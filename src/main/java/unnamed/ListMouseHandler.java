package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Mouse handler of the item list of an {@link ItemListDialog}: a double click activates the item, the popup trigger shows its menu. */
class ListMouseHandler extends MouseAdapter {

	final ItemListDialog owner;

	ListMouseHandler(ItemListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			owner.showContextMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			owner.showContextMenu(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && !owner.list.isSelectionEmpty())
			owner.onItemActivated(owner.list.getSelectedValue());
	}
}
