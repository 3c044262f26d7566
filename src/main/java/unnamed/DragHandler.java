package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Keeps the row a drag over a result table is on in the table's selected index. */
class DragHandler extends MouseMotionAdapter {
	private final ResultTable owner;

	DragHandler(ResultTable owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		owner.selectedIndex.set(owner.rowAtPoint(e.getPoint()));
	}
}
