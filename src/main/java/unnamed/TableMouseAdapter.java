package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Selects the row under the pointer of a camera keyframe dialog's tracks table on any mouse button. */
class TableMouseAdapter extends MouseAdapter {
	private final CameraKeyframeDialog owner;

	TableMouseAdapter(CameraKeyframeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int row = owner.table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			owner.table.setRowSelectionInterval(row, row);
		}
	}
}
