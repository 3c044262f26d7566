package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Builds the feature table of the column export window once the window opens. */
class ColumnExportWindowAdapter extends WindowAdapter {

	final ColumnExportFrame owner;

	ColumnExportWindowAdapter(ColumnExportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		owner.rebuildColumns();
	}
}
