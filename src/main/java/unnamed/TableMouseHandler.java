package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Opens the details of a tracked file on a double click on its row. */
class TableMouseHandler extends MouseAdapter {

	final FileManager owner;

	TableMouseHandler(FileManager owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2)
			return;
		int row = owner.table.rowAtPoint(e.getPoint());
		if (row >= 0)
			owner.showDetails(owner.getViewFile(row));
	}
}
