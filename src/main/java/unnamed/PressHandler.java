package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Opens a result table's popup menu for the row under the pointer on the platform's popup trigger. */
class PressHandler extends MouseAdapter {
	private final ResultTable owner;

	PressHandler(ResultTable owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	private void showIfTrigger(MouseEvent e) {
		int row = owner.rowAtPoint(e.getPoint());
		if (e.isPopupTrigger() && row >= 0) {
			owner.showMenuAt(row, e);
		}
	}
}
